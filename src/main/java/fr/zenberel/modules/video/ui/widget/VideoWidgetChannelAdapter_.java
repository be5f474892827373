/*
 * Subclass of the channel adapter that carries out its injection and threading annotations. It
 * creates videoManager through VideoManager_ and runs clearImages, addImage and loadItems on the
 * main thread. loadImage is handed to BackgroundExecutor. Instances come only from getInstance_,
 * since the constructor is private.
 */
package fr.zenberel.modules.video.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import fr.zenberel.modules.video.core.VideoManager_;
import fr.zenberel.modules.video.core.model.Item;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class VideoWidgetChannelAdapter_
    extends VideoWidgetChannelAdapter
{

    /**
     * Used only to obtain videoManager; rebind swaps it and fetches the manager again.
     */
    private Context context_;

    private VideoWidgetChannelAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static VideoWidgetChannelAdapter_ getInstance_(Context context) {
        return new VideoWidgetChannelAdapter_(context);
    }

    private void init_() {
        videoManager = VideoManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    void clearImages() {
        // On the main thread the call runs at once. From any other thread it is posted with no
        // delay, so it runs after the caller returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.clearImages();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    VideoWidgetChannelAdapter_.super.clearImages();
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
                    VideoWidgetChannelAdapter_.super.addImage(bitmap);
                }

            }
            , 0);
        }
    }

    /**
     * The data callback may arrive on any thread. This moves the loop onto the main thread, where
     * each loadImage call then queues background work.
     */
    protected void loadItems(final List<?extends Item> items) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.loadItems(items);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    VideoWidgetChannelAdapter_.super.loadItems(items);
                }

            }
            , 0);
        }
    }

    protected void loadImage(final String url, final boolean loadForPlaylistOrVideo, final Item item) {
        // Every call is queued on the executor, even when made from a background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    VideoWidgetChannelAdapter_.super.loadImage(url, loadForPlaylistOrVideo, item);
                } catch (Throwable e) {
                    // Anything thrown by the load goes to the default uncaught-exception handler
                    // instead of being lost inside the executor. IOException is already caught
                    // within the load itself.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
