/*
 * Loads the app's XML configuration into the shared Config and refreshes it from the server. The
 * data file is named from the current app id and is read from private storage first, falling back
 * to a bundled asset of the same name. initializeConfiguration settles the app id and then calls
 * loadConfiguration. downloadConfigurationUpdate fetches a new copy into a tmp_-prefixed file,
 * compares it with the current text, validates it in a separate Config, and only then swaps the
 * file and announces the change by callback and local broadcast.
 */
package fr.zenberel.app.config;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import fr.zenberel.app.ad.AdService;
import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.config.AppIdParser;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.dashboard.data.DashboardManager;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StorageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.apache.commons.io.FileUtils;

@EBean(scope = EBean.Scope.Singleton)
public class ConfigLoaderManager {
    @RootContext Context context;
    @Bean       SettingsManager settingsManager;

    /**
     * Set by each download comparison and cleared once loadConfiguration gets a stream to read.
     */
    private boolean remoteDataRefreshAvailable;
    private static final String TMP = "tmp_";

    @Background
    public void initializeConfiguration(OnConfigurationLoaded callback) {
        Logger.debug("initializeConfiguration");
        AppIdParser.setBootAppId();
        try {
            // The user app id is parsed from the data file named after the boot app id; if that
            // fails, the app id is forced to the client default and the read is retried once, with
            // a second failure only logged.
            AppIdParser.setUserAppId(new InputStreamReader(getInputStream(getFilename())));
        } catch (Exception e) {
            Logger.error("", e);
            AppIdParser.forceAppId(ClientConfig.getInstance().appId);
            try {
                AppIdParser.setUserAppId(new InputStreamReader(getInputStream(getFilename())));
            } catch (Exception e2) {
                Logger.error("", e2);
            }
        }
        loadConfiguration(callback);
    }

    @Background
    public void loadConfiguration(OnConfigurationLoaded callback) {
        Logger.debug("loadConfiguration");
        Config config = Config.getInstance();
        try {
            // The shared config and dashboard cache are cleared before reading, so with no file or
            // asset the config stays empty; the callback below still runs then and after any load
            // error.
            config.reset();
            DashboardManager.getInstance().clearDashboardCache();
            InputStream is = getInputStream(getFilename());
            if (is != null) {
                config.loadData(is, context);
                remoteDataRefreshAvailable = false;
                Logger.debug("Configuration last version : " + config.getLastVersion());
            }
        } catch (Exception e) {
            Logger.error("Can't load configuration", e);
        }
        if (callback != null) {
            callback.onConfigurationLoaded();
        }
    }

    @Background
    public void downloadConfigurationUpdate(@NonNull OnConfigurationUpdate callback) {
        Logger.debug("downloadConfigurationUpdate");
        // The current file, or its asset fallback, as one string; the empty string if neither
        // exists.
        String previous = readFile(getInputStream(getFilename()));
        downloadNewConfiguration(context);
        String tmpFile = TMP+getFilename();
        // Line breaks are ignored because readFile joins lines without separators, so a file
        // differing only in line endings counts as unchanged. If no tmp file or asset exists, the
        // new text is empty and differs from any non-empty current text.
        remoteDataRefreshAvailable = !previous.equals(readFile(getInputStream(tmpFile)));
        Logger.info("remoteDataRefreshNeeded : " + remoteDataRefreshAvailable);
        if (!remoteDataRefreshAvailable) {
            callback.onConfigurationUpToDate();
        } else {
            try {
                // Validation uses a separate Config, leaving the shared one untouched; a missing
                // stream, a parse exception or zero dashboards ends in onConfigurationUpdateError
                // with the old file kept.
                Config newConfig = Config.newInstance();
                InputStream newInputStream = getInputStream(tmpFile);
                if (newInputStream == null) {
                    callback.onConfigurationUpdateError();
                    return;
                }
                newConfig.loadData(newInputStream, context);
                if (newConfig.getDashboards().size() == 0) {
                    callback.onConfigurationUpdateError();
                    return;
                }
                if (newConfig.getAdConfig() != null) {
                    // The ad's image URL, end date and version go to AdService as intent extras
                    // before the file swap.
                    Intent adIntent = new Intent(context, AdService.class);
                    adIntent.putExtra("fr.zenberel.app.ad.adservice.image_url", newConfig.getAdConfig().getUrl());
                    adIntent.putExtra("fr.zenberel.app.ad.adservice.end_date", newConfig.getAdConfig().getEndDate());
                    adIntent.putExtra("fr.zenberel.app.ad.adservice.version", newConfig.getAdConfig().getVersion());
                    context.startService(adIntent);
                }
            } catch (Exception e) {
                Logger.error("Can't load new configuration", e);
                callback.onConfigurationUpdateError();
                return;
            }
            try {
                // The old file is deleted before the tmp file is renamed onto its name; a failed
                // delete or rename reports an error and returns, while an exception in this block
                // is only logged and the flow goes on to the success callback.
                File privateFile = StorageUtil.privateFile(context, getFilename());
                if (privateFile.exists()) {
                    if (!privateFile.delete()) {
                        callback.onConfigurationUpdateError();
                        return;
                    }
                }
                File downloadedFile = StorageUtil.privateFile(context, TMP+getFilename());
                if (!downloadedFile.renameTo(privateFile)) {
                    callback.onConfigurationUpdateError();
                    return;
                }
            } catch (Exception e) {
                Logger.error("Error while replacing old file", e);
            }

            callback.onNewConfigurationAvailable();
            // This method does not load the new file into the shared Config; listeners learn of it
            // through this local broadcast after the callback.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("fr.zenberel.app.RemoteDataRefreshNeeded"));
        }
    }

    @NonNull
    private String getFilename() {
        // For an app id of 42 this gives data_42.xml, and downloads go to tmp_data_42.xml.
        return "data_" + AppIdParser.getAppId() + ".xml";
    }

    @Nullable
    private InputStream getInputStream(String filename) {
        try {
            // On IOException from private storage the asset with the same name is opened, and null
            // is returned when both fail.
            return FileUtils.openInputStream(StorageUtil.privateFile(context, filename));
        } catch (IOException e) {
            Logger.info("No downloaded data.xml file, opening local assets file");
            InputStream fis = null;
            try {
                fis = context.getAssets().open(filename);
            } catch (IOException e2) {
                Logger.error("No asset data.xml", e2);
            }
            return fis;
        }
    }

    @NonNull
    private String getFileUrl() {
        return ClientConfig.getInstance().rootUrl + "/dataxml/"+AppIdParser.getAppId()+"/ANDROID/";
    }

    private void downloadNewConfiguration(Context context) {
        File dataFile = null;
        try {
            URL url = new URL(getFileUrl());
            // Downloading into the tmp_ file keeps the current file intact until validation; an
            // IOException is only logged, leaving any earlier tmp file in place.
            dataFile = StorageUtil.privateFile(context, TMP+getFilename());
            StorageUtil.copyFile(url, dataFile);
        } catch (IOException e) {
            Logger.warn("Can't download new data from %s", e, dataFile);
        }
    }

    @NonNull
    private String readFile(@Nullable InputStream inputStream) {
        String ret = "";
        if (inputStream == null) {
            return ret;
        }
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, Charset.forName("UTF-8"));
        BufferedReader reader = new BufferedReader(inputStreamReader);

        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, so "a\nb" and "ab" read the same; a read
                // error keeps the text gathered so far.
                ret += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public interface OnConfigurationLoaded {
        void onConfigurationLoaded();
    }

    /**
     * Exactly one of these three is called by each downloadConfigurationUpdate run that returns
     * normally.
     */
    public interface OnConfigurationUpdate {
        void onConfigurationUpToDate();

        void onNewConfigurationAvailable();

        void onConfigurationUpdateError();
    }

}
