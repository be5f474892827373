/*
 * Three resolutions of the map image, each with a scale factor, that find their image either among
 * the bundled assets under map/ or among downloaded files. needUpdate compares the version in
 * MapData with the higher of the bundled and downloaded versions. download fetches the image for a
 * level and, once it ends, stores its version in the default shared preferences, where
 * getDownloadedVersion reads it back under the same key.
 */
package fr.zenberel.components.runwaymap;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.download.DownloadManager;
import fr.zenberel.modules.common.utils.Logger;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum MapLevel {
    /**
     * Scales are relative to HD: LD is a quarter, SD half.
     */
    LD("ld", 0.25f), SD("sd", 0.5f), HD("hd", 1f);

    private final String DIRECTORY = "map";

    private final String level;
    private final float scale;

    MapLevel(String level, float scale) {
        this.level = level;
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    // url :   rootUrl/slopemap/mapId/image/level?version=X
    private String getUrl(@NonNull MapData mapData) {
        // Example: id 1010, level "sd", version 7 gives rootUrl +
        // "/slopemap/1010/image/sd?version=7"; Locale.US keeps the digits ASCII.
        return ClientConfig.getInstance().rootUrl + String.format(Locale.US, "/slopemap/%d/image/%s?version=%d",
                mapData.getId(), level, mapData.getVersion());
    }

    /**
     * True as soon as any bundled image exists for this level, whatever its version.
     */
    public boolean isMapAvailable(@NonNull Context context, @NonNull MapData mapData) {
        return getEmbeddedImagePath(context, mapData) != null
                || isMapDownloaded(context, mapData);
    }

    // relative path is: map/slopemap_$level_$mapId.jpg
    @NonNull
    private String getDownloadedImageRelativePath(@NonNull MapData mapData) {
        // The file name carries no version, so a new download reuses the same path; the version is
        // kept apart in preferences. Example: hd and id 1010 give map/slopemap_hd_1010.jpg.
        return DIRECTORY + "/"
                + "slopemap" + "_" + level + "_" + mapData.getId() + "." + "jpg";
    }

    @NonNull
    public String getDownloadedImagePath(@NonNull Context context, @NonNull MapData mapData) {
        return new DownloadManager(context).getFile(getDownloadedImageRelativePath(mapData));
    }

    public boolean isMapDownloaded(Context context, @NonNull MapData mapData) {
        boolean alreadyDownloaded = new DownloadManager(context).fileIsDownloaded(getDownloadedImageRelativePath(mapData));
        Logger.debug("Level " + level + " already downloaded " + alreadyDownloaded);
        return alreadyDownloaded;
    }

    // relative path : map/slopemap_$level_$mapId_$version.*
    // example : map/slopemap_hd_1010_0000007.png
    // -> map/slopemap_hd_1010_0000007.png
    @Nullable
    public String getEmbeddedImagePath(@NonNull Context context, @NonNull MapData mapData) {
        AssetManager assetManager = context.getResources().getAssets();
        try {
            // The first listed asset with the prefix wins, so with several bundled versions the
            // listing order decides. The trailing underscore keeps id 10 from matching a file for
            // id 1010.
            String files[] = assetManager.list(DIRECTORY);
            if (files != null) {
                String prefix = "slopemap" + "_" + level + "_" + mapData.getId() + "_";
                for (String file : files) {
                    if (file.startsWith(prefix)) {
                        return DIRECTORY + "/" + file;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("", e);
        }
        return null;
    }

    public boolean needUpdate(@NonNull Context context, @NonNull MapData mapData) {
        // Example: version 8, bundled 7, nothing downloaded gives current max(7, -1) = 7, and 8 !=
        // 7 returns true. Because it tests inequality, a current version above the requested one
        // also returns true.
        return mapData.getVersion() > 0
                && mapData.getVersion() != getCurrentVersion(context, mapData);
    }

    private int getCurrentVersion(@NonNull Context context, @NonNull MapData mapData) {
        return Math.max(getEmbeddedVersion(context, mapData), getDownloadedVersion(context, mapData));
    }

    // map/slopemap_sd_1010_0000007.png
    // -> 0000007 -> 7
    private int getEmbeddedVersion(@NonNull Context context, @NonNull MapData mapData) {
        String imagePath = getEmbeddedImagePath(context, mapData);
        if (imagePath != null) {
            // Greedy ".*" picks the last underscore followed by digits and a dot. A digit run too
            // large for an int throws NumberFormatException and yields NO_VERSION.
            Pattern p = Pattern.compile(".*_([\\d]+)\\..*");
            Matcher m = p.matcher(imagePath);
            if (m.matches()) {
                try {
                    return Integer.parseInt(m.group(1));
                } catch (NumberFormatException e) {
                    return MapData.NO_VERSION;
                }
            }
        }
        return MapData.NO_VERSION;
    }

    private int getDownloadedVersion(@NonNull Context context, @NonNull MapData mapData) {
        if (isMapDownloaded(context, mapData)) {
            // Key is DOWNLOADED_MAP_VERSION_ + level + "_" + id, e.g.
            // DOWNLOADED_MAP_VERSION_hd_1010; it is read only when the file exists, so a stored
            // version for a missing file counts as NO_VERSION.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(DOWNLOADED_MAP_VERSION + level + "_" + mapData.getId(), MapData.NO_VERSION);
        } else {
            return MapData.NO_VERSION;
        }
    }

    private final static String DOWNLOADED_MAP_VERSION = "DOWNLOADED_MAP_VERSION_";

    public void download(@NonNull final Context context, @NonNull final MapData mapData, @Nullable final DownloadManager.DownloadListener callback) {
        DownloadManager downloadManager = new DownloadManager(context);
        // Wraps the optional callback so each event is forwarded only when one was given.
        downloadManager.setListener(new DownloadManager.DownloadListener() {
            @Override
            public void downloadProgressPercent(int percent) {
                if (callback != null) {
                    callback.downloadProgressPercent(percent);
                }
            }

            @Override
            public void downloadFailed() {
                if (callback != null) {
                    callback.downloadFailed();
                }
            }

            // download ended, save downloaded version
            @Override
            public void downloadEnded() {
                // The callback runs before the version is written, so reading the stored version
                // from inside it still returns the previous value.
                if (callback != null) {
                    callback.downloadEnded();
                }

                SharedPreferences.Editor prefs;
                prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
                // Saves the version of the MapData passed to download, under the key
                // getDownloadedVersion reads.
                prefs.putInt(DOWNLOADED_MAP_VERSION + level + "_" + mapData.getId(), mapData.getVersion());
                prefs.apply();
            }
        });
        // The URL uses the root URL current at the moment of the call, and the file lands at the
        // versionless relative path.
        downloadManager.startDownloading(getUrl(mapData), getDownloadedImageRelativePath(mapData));
    }
}
