/*
 * Downloads a URL into the app's external cache directory on an AsyncTask, sending percent
 * progress, success or failure to an optional listener. Bytes first go to a shared temporary file,
 * which is moved to the final name only after the whole body is read. Files are looked up by name
 * with spaces turned into underscores, and the same mapping serves the existence check, the path
 * lookup and deletion.
 */
package fr.zenberel.modules.common.download;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class DownloadManager {

    private DownloadListener listener;

    public interface DownloadListener {
        void downloadProgressPercent(int percent); // 0 -> 100

        void downloadEnded();

        void downloadFailed();
    }

    private final File cacheDir;
    private long totalBytesRead;
    private long fileLength;
    private static final String NOT_SAVED = "not_saved";
    /**
     * Only the most recently started task is kept here, so cancel and delete reach only that one.
     */
    private DownloadTask dt; // Asyntask download

    public DownloadManager(@NonNull Context context) {

        // getExternalCacheDir can return null when external storage is unavailable, which is why
        // getDownloadDir is marked Nullable.
        cacheDir = context.getExternalCacheDir();
    }

    public void startDownloading(String mediaUrl, String name) {

        /* Launch asynctask */
        dt = new DownloadTask(mediaUrl, name);
        dt.execute();
    }


    public boolean fileIsDownloaded(String name) {

        File downloadedFile = getDownloadedFile(name);
        return downloadedFile.exists();
    }

    public String getFile(String name) {

        File downloadedFile = getDownloadedFile(name);
        return downloadedFile.getAbsolutePath();
    }

    @Nullable
    public File getDownloadDir() {
        return cacheDir;
    }


    public boolean delete(String name) {

        if (dt != null) dt.cancel(true);

        File downloadedFile = getDownloadedFile(name);
        // Returns false when the file is absent or could not be removed. The running task is
        // cancelled first so it cannot recreate the file.
        return downloadedFile.exists() && downloadedFile.delete();
    }


    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }


    public void cancel() {
        if (dt != null) {
            dt.cancel(true);
        }
    }


    private File getDownloadedFile(String name) {
        // For example, "my file.mp4" maps to "my_file.mp4" in the cache directory.
        return new File(cacheDir, name.replace(" ", "_"));
    }

    private class DownloadTask extends AsyncTask<String, Void, Boolean> {
        private final String mediaUrl;
        private final String name;

        DownloadTask(String mediaUrl, String name) {
            this.mediaUrl = mediaUrl;
            this.name = name;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            InputStream in = null;
            FileOutputStream out = null;
            try {
                Request request = new Request.Builder().url(mediaUrl).build();
                Response response = new OkHttpClient().newCall(request).execute();
                // A non-2xx status is thrown here and caught below, so it ends the task with a
                // false result.
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response);
                }

                ResponseBody responseBody = response.body();
                // Resetting the counter per task keeps progress from adding up across downloads.
                totalBytesRead = 0;
                if (responseBody == null) {
                    return false;
                }

                // contentLength is -1 when the server sends no length, and onProgressUpdate then
                // reports nothing.
                fileLength = responseBody.contentLength();
                File notSaved = new File(cacheDir, NOT_SAVED);
                if (notSaved.exists()) FileUtils.forceDelete(notSaved);
                in = responseBody.byteStream();
                out = new FileOutputStream(notSaved);

                byte[] buf = new byte[16 * 1024];
                int length;

                while ((length = in.read(buf)) != -1) {
                    out.write(buf, 0, length);
                    totalBytesRead += length;
                    // Progress is published after each chunk of up to 16 KiB.
                    publishProgress();
                }

                File downloadedFile = getDownloadedFile(name);
                // The old file is deleted first because FileUtils.moveFile throws if the
                // destination exists.
                downloadedFile.delete();
                FileUtils.moveFile(notSaved, downloadedFile);
                return true;
            } catch (Exception e) {
                Logger.warn("Couldn't download file %s", e, mediaUrl);
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(in);
                IOUtils.closeQuietly(out);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (!result) {
                // On failure any earlier copy stored under the same name is removed.
                getDownloadedFile(name).delete();
                if (listener != null) listener.downloadFailed();
            } else {
                if (listener != null) listener.downloadEnded();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            if (listener != null && fileLength > 0) {
                // The multiplication is done in long before dividing, so for example 8192 of 32768
                // bytes gives 25.
                int progress = (int) (totalBytesRead * 100 / fileLength);
                listener.downloadProgressPercent(progress);
            }
        }
    }
}
