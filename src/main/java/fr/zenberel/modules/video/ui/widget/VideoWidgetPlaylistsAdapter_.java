package fr.zenberel.modules.video.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import fr.zenberel.modules.video.core.VideoManager_;
import fr.zenberel.modules.video.core.model.Item;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

/**
 * Subclass of the playlists adapter that carries out its annotations. It obtains videoManager from
 * VideoManager_ and keeps clearImages, addImage and loadItems on the main thread. loadImage is
 * queued on BackgroundExecutor. getInstance_ is the only way to build one.
 */
public final class VideoWidgetPlaylistsAdapter_
    extends VideoWidgetPlaylistsAdapter
{

    /**
     * Only used to obtain videoManager; rebind replaces both.
     */
    private Context context_;

    private VideoWidgetPlaylistsAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static VideoWidgetPlaylistsAdapter_ getInstance_(Context context) {
        return new VideoWidgetPlaylistsAdapter_(context);
    }

    private void init_() {
        videoManager = VideoManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    void clearImages() {
        // Runs inline on the main thread; otherwise it is posted to the UI thread with zero delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.clearImages();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    VideoWidgetPlaylistsAdapter_.super.clearImages();
                }

            }
            , 0);
        }
    }

    void addImage(final Bitmap bitmap) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.addImage(bitmap);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    VideoWidgetPlaylistsAdapter_.super.addImage(bitmap);
                }

            }
            , 0);
        }
    }

    /**
     * The playlist callback may run off the main thread, so the item loop is moved onto it before
     * images are queued.
     */
    protected void loadItems(final List<?extends Item> items) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.loadItems(items);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    VideoWidgetPlaylistsAdapter_.super.loadItems(items);
                }

            }
            , 0);
        }
    }

    protected void loadImage(final String url, final boolean loadForPlaylistOrVideo, final Item item) {
        // Each image load is queued on the background executor, so the blocking Picasso get()
        // never runs on the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    VideoWidgetPlaylistsAdapter_.super.loadImage(url, loadForPlaylistOrVideo, item);
                } catch (Throwable e) {
                    // Errors other than the IOException handled inside the load reach the default
                    // uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
