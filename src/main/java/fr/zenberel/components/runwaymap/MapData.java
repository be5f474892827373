/*
 * Holds a map's id together with its image version and data version, taken from the "tiledMap"
 * entry of a static config source or built from an id alone with both versions unknown. MapLevel
 * reads the id and version to build file names, URLs and update checks.
 */
package fr.zenberel.components.runwaymap;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.components.runwaymap.model.DataWay;
import fr.zenberel.components.runwaymap.model.WayType;
import fr.zenberel.modules.common.config.ConfigArray;
import fr.zenberel.modules.common.config.Source;

import java.io.Serializable;

/**
 * Get map configuration from staticConfig source item.
 */
public class MapData implements Serializable {

    private long id;
    private int version;
    private int dataVersion;

    /**
     * Marks an unknown version; MapLevel.needUpdate treats any version not above 0 as nothing to
     * fetch.
     */
    public static final int NO_VERSION = -1;

    public MapData(long id) {
        this.id = id;
        version = NO_VERSION;
        dataVersion = NO_VERSION;
    }

    /**
     * Used only by parse, which assigns every field itself.
     */
    private MapData() {}

    public long getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    @Nullable
    public static MapData parse(Source staticConfig) {
        // Returns null when the source is null or has no "tiledMap" map; keys missing inside it
        // give 0, not NO_VERSION, so needUpdate then reports nothing to download.
        if (staticConfig != null) {
            ConfigArray tmap = staticConfig.getMap("tiledMap");
            if (tmap != null) {
                MapData mapData = new MapData();
                mapData.id = tmap.getLong("id", 0L);
                mapData.version = tmap.getInteger("version", 0);
                mapData.dataVersion = tmap.getInteger("dataVersion", 0);
                return mapData;
            }
        }
        return null;
    }

    @Nullable
    public String getModelId(long wayId, @NonNull WayType type) {
        // Combines this map's id with the given way id and type.
        return DataWay.getModelId(id, wayId, type);
    }
}
