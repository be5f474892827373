/*
 * Concrete FlippingRssWidgetAdapter that wires its dependencies by hand and routes each
 * thread-bound method to the right thread. Instances come from getInstance_, which sets the
 * context and an RssManager_ instance. Methods that touch views run at once on the main thread or
 * are posted to it otherwise. onDataRetrieved is always handed to a background executor, so feed
 * filtering stays off the UI thread and the later fill returns to it.
 */
package fr.zenberel.modules.rss.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import fr.zenberel.modules.rss.core.RssManager_;
import fr.zenberel.modules.rss.core.model.RssItem;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class FlippingRssWidgetAdapter_
        extends FlippingRssWidgetAdapter {

    private Context context_;

    private FlippingRssWidgetAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    /**
     * Each call builds a new instance with its own manager. Instances share nothing.
     */
    public static FlippingRssWidgetAdapter_ getInstance_(Context context) {
        return new FlippingRssWidgetAdapter_(context);
    }

    private void init_() {
        // Both fields must be set before use, because loadData dereferences newsManager and fill
        // uses context to get the inflater.
        newsManager = RssManager_.getInstance_(context_);
        context = context_;
    }

    /**
     * Replaces the context and runs injection again, which also replaces newsManager with one
     * obtained for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void startFlipping() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.startFlipping();
            return;
        }
        // The task is posted with no delay, so the call returns before the work runs. A caller off
        // the main thread cannot rely on the effect being visible right after the call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FlippingRssWidgetAdapter_.super.startFlipping();
            }
        }, 0L);
    }

    @Override
    public void stopFlipping() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.stopFlipping();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FlippingRssWidgetAdapter_.super.stopFlipping();
            }
        }, 0L);
    }

    @Override
    public void clearViews() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.clearViews();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FlippingRssWidgetAdapter_.super.clearViews();
            }
        }, 0L);
    }

    @Override
    public void addViewToWidget(final View itemLayout) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.addViewToWidget(itemLayout);
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FlippingRssWidgetAdapter_.super.addViewToWidget(itemLayout);
            }
        }, 0L);
    }

    @Override
    public void addImage(final Bitmap image) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.addImage(image);
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FlippingRssWidgetAdapter_.super.addImage(image);
            }
        }, 0L);
    }

    @Override
    protected void addPlaceholder() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.addPlaceholder();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FlippingRssWidgetAdapter_.super.addPlaceholder();
            }
        }, 0L);
    }

    @Override
    protected void fill(final List<RssItem> articleList) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.fill(articleList);
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FlippingRssWidgetAdapter_.super.fill(articleList);
            }
        }, 0L);
    }

    @Override
    public void onDataRetrieved(@NonNull final List<RssItem> newsList, final boolean wasInCache, @Nullable final Exception e) {
        // Dispatches even when already on a background thread, so filtering always runs apart from
        // the thread that delivered the cache result.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    FlippingRssWidgetAdapter_.super.onDataRetrieved(newsList, wasInCache, e);
                } catch (Throwable e1) {
                    // Anything thrown inside the task, in filtering or in queuing fill, goes to
                    // the default uncaught exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e1);
                }
            }
        });
    }

}
