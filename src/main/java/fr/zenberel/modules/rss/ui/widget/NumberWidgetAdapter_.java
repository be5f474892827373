/*
 * Builds a NumberWidgetAdapter subclass that gets its RSS manager and category-preference manager
 * from a context, and makes sure the data callbacks reach the parent on the Android main thread.
 * getInstance_ creates a fresh instance on every call, and init_ fills the two injected fields.
 * rebind swaps in a new context and fetches both managers again. Each callback first checks
 * whether it already runs on the main looper's thread. If so, it calls the parent directly; if
 * not, it posts a task with no delay to the UI thread executor, and that task makes the same
 * parent call.
 */
package fr.zenberel.modules.rss.ui.widget;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.category.CategoryUserPreferenceManager_;
import fr.zenberel.modules.rss.core.RssManager_;
import fr.zenberel.modules.rss.core.model.RssItem;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;

public final class NumberWidgetAdapter_
    extends NumberWidgetAdapter
{

    private Context context_;

    private NumberWidgetAdapter_(Context context) {
        super(context);
        context_ = context;
        // init_ runs only after super(context) returns, so the two manager fields are still null
        // while the parent constructor runs.
        init_();
    }

    public static NumberWidgetAdapter_ getInstance_(Context context) {
        return new NumberWidgetAdapter_(context);
    }

    private void init_() {
        rssManager = RssManager_.getInstance_(context_);
        categoryUserPreferenceManager = CategoryUserPreferenceManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void onDataRetrieved(@NonNull final List<RssItem> data, final boolean wasInCache, @Nullable final Exception e) {
        // On the main thread the parent is called at once. From any other thread the parent runs
        // later on the UI thread, so this method returns before the data is handled.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onDataRetrieved(data, wasInCache, e);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NumberWidgetAdapter_.super.onDataRetrieved(data, wasInCache, e);
            }

        }
        , 0L);
    }

    @Override
    public void onDataNotRetrieved(final Exception e) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onDataNotRetrieved(e);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NumberWidgetAdapter_.super.onDataNotRetrieved(e);
            }

        }
        , 0L);
    }

}
