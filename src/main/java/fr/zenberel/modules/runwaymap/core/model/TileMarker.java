/*
 * Map marker built from web-service data. It carries a pixel position, geographic coordinates, how
 * it is shown on the map, a type and subtype, and a map of string arguments. The type and subtype
 * setters turn strings into DynamicType values through EnumUtils.fromKey. getArticle and getState
 * build richer values from the argument map, and each falls back when args is null.
 */
package fr.zenberel.modules.runwaymap.core.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.components.runwaymap.model.WayState;
import fr.zenberel.modules.common.DynamicType;
import fr.zenberel.modules.common.item.core.model.Address;
import fr.zenberel.modules.common.item.core.model.ComplexArticle;
import fr.zenberel.modules.common.utils.EnumFromWS;
import fr.zenberel.modules.common.utils.EnumUtils;

import java.util.Map;

public class TileMarker {

    /**
     * Each key is the constant's own name, so the string "SKI_LINK" matches SKI_LINK.
     */
    public enum MapType implements EnumFromWS {
        SCHEDULE,
        SLOPE_STATE,
        TAMPING,
        CLASSIC,
        TEXT,
        NONE,
        SKI_LINK;

        @Override
        public String getKey() {
            return name();
        }
    }

    private long id;

    private float posX;

    private float posY;

    private double latitude;

    private double longitude;

    /**
     * Starts as NONE, so a marker whose data never sets a map type still has one.
     */
    private MapType mapType = MapType.NONE;

    private DynamicType type;

    private DynamicType subType;

    private Map<String, String> args;

    public long getId() {
        return id;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @NonNull
    public MapType getMapType() {
        return mapType;
    }

    @Nullable
    public DynamicType getType() {
        return type;
    }

    public void setType(String type) {
        this.type = EnumUtils.fromKey(DynamicType.values(), type);
    }

    @Nullable
    public DynamicType getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = EnumUtils.fromKey(DynamicType.values(), subType);
    }

    @Nullable
    public Map<String, String> getArgs() {
        return args;
    }

    /**
     * Returns null only when args is null; otherwise it builds an article from fixed string keys.
     * A missing or non-numeric id or coordinate is skipped and leaves that field unset; e.g.
     * latitude "45.9" with no longitude sets no position. The address is attached only if isFilled
     * reports that it has content.
     */
    @Nullable
    public ComplexArticle getArticle() {
        if (args != null) {
            ComplexArticle article = new ComplexArticle();
            article.setType(DynamicType.getType(args.get("type"), args.get("subType")));
            try {
                // Long.parseLong throws for a null or non-numeric id, and the catch below leaves
                // the id unset.
                article.setId(Long.parseLong(args.get("id")));
            } catch (Exception e) {
                // Ignore
            }
            article.setDescription(args.get("description"));
            try {
                article.setPosition(new double[] {
                        Double.parseDouble(args.get("latitude")), Double.parseDouble(
                        args.get("longitude"))
                });
            } catch (Exception e) {
                // Ignore
            }
            article.setName(args.get("name"));
            Address address = new Address(args.get("addressLine1"),
                    args.get("addressLine2"), args.get("addressLine3"),
                    args.get("addressZipCode"), args.get("addressCity"));
            if (address.isFilled()) {
                article.setAddress(address);
            }
            return article;
        }
        return null;
    }

    @NonNull
    public WayState getState() {
        if (args != null) {
            return EnumUtils.fromKey(WayState.values(), args.get("state"), WayState.NONE);
        }
        return WayState.NONE;
    }

}
