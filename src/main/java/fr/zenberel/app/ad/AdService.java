/*
 * Background service that downloads the ad image for a config version and stores it as a PNG in
 * the app's external files under ads/interstitial_ plus the version, the name AdManager looks for.
 * onHandleIntent reads the URL, end date and version from the intent. Nothing is fetched once the
 * end date has passed or when the file for that version already exists, and a failed download
 * leaves no file.
 */
package fr.zenberel.app.ad;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

public class AdService extends IntentService {

    public static final String PARAM_IMAGE_URL = "fr.zenberel.app.ad.adservice.image_url";
    public static final String PARAM_END_DATE = "fr.zenberel.app.ad.adservice.end_date";
    public static final String PARAM_VERSION = "fr.zenberel.app.ad.adservice.version";
    private static final String AD_FOLDER = "ads";

    public AdService() {
        super("");
    }

    public AdService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            String imageUrl = intent.getStringExtra(PARAM_IMAGE_URL);
            // Missing extras default to 0; an end date of 0 is already past, so such an intent
            // fetches nothing.
            long endDate = intent.getLongExtra(PARAM_END_DATE, 0);
            int version = intent.getIntExtra(PARAM_VERSION, 0);
            loadAdFromNewConfig(imageUrl, endDate, version);
        }
    }

    private void loadAdFromNewConfig(String imageUrl, long endDate, int version) {

        // endDate is compared as epoch milliseconds against the current time.
        if (System.currentTimeMillis() < endDate) {
            Logger.debug("checkImageDownloaded " + version + " " + checkImageDownloaded(version));
            if (!checkImageDownloaded(version)) {
                downloadImage(imageUrl, version);
            } else {
                stopSelf();
            }
        } else {
            stopSelf();
        }

    }

    private void downloadImage(String imageUrl, int version) {
        Bitmap bmp = null;

        try {
            URL url = new URL(imageUrl);
            // A null or malformed URL throws and is caught below; decodeStream returns null for
            // data it cannot decode, and then nothing is saved.
            bmp = BitmapFactory.decodeStream(url.openStream());
        } catch (Exception e) {
            Logger.warn("Error downloading image " + e.getMessage());
            // interrupt the service
            stopSelf();
            return;
        }

        if (bmp != null) {
            saveDownloadedImage(bmp, version);
        }
    }

    private File getStoredFileVersion(int version) {
        String filename = "interstitial_" + version;
        return new File(getExternalFilesDir(null) + "/" + AD_FOLDER, filename);
    }

    private boolean checkImageDownloaded(int version) {

        File storedFile = getStoredFileVersion(version);

        return storedFile.exists();
    }

    private boolean createCacheDirIfNecessary() {
        File cacheDir = new File(getExternalFilesDir(null) + "/" + AD_FOLDER);

        // mkdir creates only the last folder level; true when the folder exists afterwards.
        return cacheDir.exists() || cacheDir.mkdir();

    }
    private void saveDownloadedImage(Bitmap bitmap, int version) {
        createCacheDirIfNecessary();
        File storedFile = getStoredFileVersion(version);

        try {
            // Failure here is only logged; opening the stream below creates the file if it can.
            storedFile.createNewFile();
        } catch (IOException e) {
            Logger.warn("Cannot create file " + e.getMessage());
        }

        FileOutputStream out;
        try {
            out = new FileOutputStream(storedFile);
            // PNG is lossless, so the quality of 100 is ignored by the encoder.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (FileNotFoundException e) {
            Logger.warn("File not found: " + e.getMessage());
        } catch (IOException e) {
            Logger.warn("Error accessing file: " + e.getMessage());
        }
    }
}
