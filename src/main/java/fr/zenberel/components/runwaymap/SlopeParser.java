/*
 * Reads the slope data of one map as a StationSlope, trying the downloaded JSON file first and the
 * bundled asset under plr/ second, with lenient Jackson settings. After a successful read, it
 * starts a download when the map's data version differs from the parsed one; when both reads fail,
 * it starts the download anyway and returns null. The download is saved under the same file name,
 * so a later getStation call reads it instead of the asset.
 */
package fr.zenberel.components.runwaymap;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import fr.zenberel.components.runwaymap.model.StationSlope;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.download.DownloadManager;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.File;
import java.io.IOException;

/**
 * Manage the parsing of the slope json file.
 * It loads the data from the downloaded file or from the assets, then downloads a newer version when needed
 */
public class SlopeParser {

    private final MapData mapData;
    private StationSlope station;
    private DownloadManager downloadManager;

    public SlopeParser(@NonNull MapData mapData) {
        this.mapData = mapData;
    }


    @Nullable
    public StationSlope getStation(@NonNull Context context) {
        // Created on each call; downloadUpdate uses this field, so it works only after getStation
        // has set it.
        downloadManager = new DownloadManager(context);

        //first load from file
        if (downloadManager.fileIsDownloaded(getFilename())) {
            try {
                //try to load the json version downloaded from the server
                ObjectMapper objectMapper = new ObjectMapper();
                // Unknown JSON fields are ignored, and a single value is accepted where a list is
                // expected.
                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                objectMapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
                station = objectMapper.readValue(new File(downloadManager.getFile(getFilename())), StationSlope.class);
                downloadUpdateIfNecessary();
                return station;
            } catch (IOException e) {
                Logger.warn("Slope Resource from file", e);
            }
        }

        //then load from assets
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            objectMapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            station = objectMapper.readValue(context.getAssets().open("plr/" + getFilename()), StationSlope.class);
            downloadUpdateIfNecessary();
            return station;
        } catch (IOException e) {
            Logger.warn("Slope Resource from assets", e);
            downloadUpdate();
        }
        return null;
    }

    private String getFilename() {
        // For example, an id of 42 gives SlopeMapResource_42.json, the name used for the
        // downloaded file, the asset lookup and the download target.
        return "SlopeMapResource_" + mapData.getId() + ".json";
    }


    private void downloadUpdateIfNecessary() {
        // For example, a data version of 3 against a parsed version of 2 triggers a download,
        // while a data version of 0 or below never does; the station already parsed is still the
        // one returned.
        if (station != null && mapData.getDataVersion() > 0 && mapData.getDataVersion() != station.getVersion()) {
            downloadUpdate();
        }
    }

    private void downloadUpdate() {
        downloadManager.startDownloading(StringUtils.getTransformedUri(ClientConfig.getInstance().rootUrl + "/slopemap/" + mapData.getId() + "/data"), getFilename());
    }
}
