/*
 * Shows web content in a web view. The content comes from a plain url or from a zip bundle named
 * by zipId, which is extracted into the external cache and opened at its index.html. If that index
 * already exists it loads at once. Otherwise a loading view is shown and the code tries a zip
 * packaged in the app assets, then an already downloaded zip, then a fresh download, and each of
 * these ends in unzip. Download and extraction run on background threads, and unzip reports back
 * through load, displayError and hideLoading.
 */
package fr.zenberel.modules.classicsocial.ui;

import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import fr.zenberel.modules.classicsocial.R;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.download.DownloadManager;
import fr.zenberel.modules.common.ui.BaseWebViewFragment;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.apache.commons.io.FileUtils;

@EFragment
public class ModuleClassicSocialFragment extends BaseWebViewFragment {

    /**
     * Shared prefix for the asset path, the download file name and the extraction subfolder. For
     * zipId "abc" these give "zips/abc.zip", "zips/abc.zip" and "<external cache>/zips/abc/".
     */
    private static final String ZIP_DIR = "zips/";
    private static final String INDEX_FILENAME = "index.html";

    /**
     * Used only when zipId is empty. If url is empty as well, the error view is shown instead.
     */
    @FragmentArg
    String url;

    @FragmentArg
    String zipId;

    /**
     * Set only when the loading view is inflated, which is why the download listener checks it for
     * null before reporting progress.
     */
    private ProgressBar progressBar;

    /**
     * Inflated into customViewContainer only on the extraction path. hideLoading and the download
     * failure callback hide it.
     */
    private View loadingView;

    @AfterViews
    void afterViews() {
        // A zip id takes priority: url is consulted only when zipId has no length.
        if (StringUtils.hasLength(zipId)) {
            // File exists ?
            final File potentialIndex = new File(getExtractZipPath(zipId) + INDEX_FILENAME);
            // The presence of index.html alone is taken as a finished earlier extraction, and
            // nothing else in the folder is checked.
            if (potentialIndex.exists()) {
                // Files already unzipped
                load("file://" + potentialIndex.getAbsolutePath());
            } else {
                // Unzip files, included in APK
                loadingView = LayoutInflater.from(getContext()).inflate(R.layout.lp_web_zip_loading, (ViewGroup) getView(), false);
                progressBar = (ProgressBar) loadingView.findViewById(R.id.progressBar);
                // The loading view stays visible in the base class's container until hideLoading
                // runs at the end of unzip.
                customViewContainer.addView(loadingView);
                customViewContainer.setVisibility(View.VISIBLE);

                final AssetManager assets = getContext().getResources().getAssets();
                // unzip is a background method and returns at once, handling its own errors. This
                // catch only sees failures such as assets.open finding no packaged zip, which
                // hands control to downloadZip.
                try {
                    InputStream stream = assets.open(ZIP_DIR + zipId + ".zip");
                    unzip(stream, zipId, getExtractZipPath(zipId));
                } catch (Throwable e) {
                    // Download zip
                    downloadZip(zipId);
                }
            }
        } else if (StringUtils.isEmpty(url)) {
            displayError();
        } else {
            load(url);
        }
    }

    /**
     * Same relative name as the asset path. The DownloadManager stores and looks up the downloaded
     * zip under this name.
     */
    @NonNull
    private static String getZipDownloadPath(@NonNull String zipId) {
        return ZIP_DIR + zipId + ".zip";
    }

    /**
     * Opens the downloaded zip through the DownloadManager's file for that name, and returns null
     * when the file cannot be opened.
     */
    @Nullable
    private InputStream getZipInputStream(@NonNull String zipId) {
        try {
            final DownloadManager downloadManager = new DownloadManager(getContext());
            return new FileInputStream(downloadManager.getFile(ZIP_DIR + zipId + ".zip"));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Runs on a background thread. If the zip is already downloaded it is extracted directly.
     * Otherwise a listener is set before the download starts: progress moves the bar, failure
     * shows the error and hides the loading view, and completion extracts the file.
     */
    @Background
    void downloadZip(@NonNull String zipId) {
        final DownloadManager downloadManager = new DownloadManager(getContext());
        final String zipTargetFileName = getZipDownloadPath(zipId);

        if (downloadManager.fileIsDownloaded(zipTargetFileName)) {
            // Unzip
            unzip(getZipInputStream(zipId), zipId, getExtractZipPath(zipId));
        } else {
            downloadManager.setListener(new DownloadManager.DownloadListener() {
                @Override
                public void downloadProgressPercent(int percent) {
                    if (progressBar != null) {
                        progressBar.setProgress(percent);
                    }
                }

                @Override
                public void downloadFailed() {
                    displayError();
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void downloadEnded() {
                    unzip(getZipInputStream(zipId), zipId, getExtractZipPath(zipId));
                }
            });
            // The source address is rootUrl + "/moduleweb/" + the source id, so which zip is
            // fetched depends on getSourceId. zipId only names the local file.
            downloadManager.startDownloading(StringUtils.getTransformedUri(ClientConfig.getInstance().rootUrl + "/moduleweb/" + getSourceId()), zipTargetFileName);
        }
    }

    /**
     * Ends with a slash so callers can append entry names or INDEX_FILENAME directly.
     */
    private String getExtractZipPath(String zipId) {
        final File externalCacheDir = getContext().getExternalCacheDir();
        return externalCacheDir.getPath() + "/" + ZIP_DIR + zipId + "/";
    }

    /**
     * Copies each entry into extractPath through a 1024-byte buffer, then loads index.html. On any
     * error it shows the error view, logs the error and deletes the extraction folder, so
     * afterViews' index.html check cannot find a partial extraction later. hideLoading runs in
     * both cases.
     */
    @Background
    void unzip(InputStream inputStream, String zipId, @NonNull String extractPath) {
        try {
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(inputStream));
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[1024];
            new File(extractPath).mkdirs();
            while ((ze = zis.getNextEntry()) != null) {
                String filename = ze.getName();
                // Skip entries that would land outside the extraction directory
                File target = new File(extractPath + filename);
                // Compares canonical paths. With extractPath "<cache>/zips/abc/", an entry
                // "../abc2/y" resolves to "<cache>/zips/abc2/y". That path lacks the
                // "<cache>/zips/abc/" prefix, so the entry is skipped; the trailing separator is
                // what rejects the sibling "abc2".
                if (!target.getCanonicalPath().startsWith(new File(extractPath).getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (ze.isDirectory()) {
                    File fmd = new File(extractPath + filename);
                    fmd.mkdirs();
                    continue;
                }

                // Parent folders are created here, so a file entry need not follow its directory
                // entry in the archive.
                target.getParentFile().mkdirs();
                FileOutputStream fout = new FileOutputStream(extractPath + filename);
                // read returns -1 at the end of the current entry, not of the whole archive.
                while ((count = zis.read(buffer)) != -1) {
                    fout.write(buffer, 0, count);
                }
                fout.close();
                zis.closeEntry();
            }
            zis.close();

            // Uses getExtractZipPath(zipId) rather than extractPath. Every call in this class
            // passes that same value as extractPath.
            load("file://" + getExtractZipPath(zipId) + INDEX_FILENAME);
        } catch (Throwable e) {
            displayError();
            Logger.error("", e);
            try {
                FileUtils.deleteDirectory(new File(extractPath));
            } catch (Throwable e1) {
                // Cleanup failure is ignored
            }
        }
        hideLoading();
    }

    /**
     * REUSE runs the body directly when the call is already on the main thread instead of posting
     * it. Calls made while the view is destroyed are dropped.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
	@IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }
}
