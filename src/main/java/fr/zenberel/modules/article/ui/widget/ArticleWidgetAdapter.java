/*
 * Drives the article widget view for one source. getView creates and caches the view, and
 * onLayoutFinished binds the source id to the ArticleManager and starts a refresh. refreshData
 * fetches the source's items, shows the first one and, when the item allows it, posts itself again
 * on the main looper, so refreshes form a chain. getView must run before onLayoutFinished, because
 * refreshData reads both the cached view and the stored holder. Callbacks and delayed runs hold
 * the adapter only weakly.
 */
package fr.zenberel.modules.article.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import fr.zenberel.modules.article.core.ArticleManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.item.core.model.BaseItem;
import fr.zenberel.modules.common.item.widget.ItemSquareWidgetView_;
import fr.zenberel.modules.common.item.widget.ItemWidgetView;
import fr.zenberel.modules.common.item.widget.ItemWidgetView_;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;

/**
 * The widget adapter for article module
 */
@EBean
class ArticleWidgetAdapter extends BaseWidgetAdapter {

    /**
     * One minute in milliseconds. It is used when an item gives no positive refresh delay, and as
     * the retry delay after a failed fetch.
     */
    private static final int DEFAULT_REFRESH_DELAY = 60 * 1000;

    @Bean
    ArticleManager articleManager;

    /**
     * Built on the first getView call and reused after that, so the layout chosen then is kept
     * even if the holder's width later changes.
     */
    private ItemWidgetView widgetView;
    /**
     * Holder from the latest getView call; refreshData reads the source id from it.
     */
    private WidgetHolder holder;

    /*package*/ ArticleWidgetAdapter(final Context context) {
        super(context);
    }

    @Override
    public BaseWidgetView getView(final ViewGroup parent, final WidgetHolder holder) {
        this.holder = holder;
        if (widgetView == null) {
            // a width of two spans uses the wide layout
            if (holder.getWidth() == 2) {
                widgetView = ItemWidgetView_.build(context);
            } else {
                widgetView = ItemSquareWidgetView_.build(context);
            }
            widgetView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return widgetView;
    }

    @Override
    public void onLayoutFinished(final WidgetHolder holder) {
        Logger.debug("onLayoutFinished");
        // The source id is set on the manager before the first fetch starts.
        articleManager.setSourceId(holder.getSource().getId());
        refreshData();
    }

    private void refreshData() {
        Logger.debug("refreshData");
        widgetView.setLoadingState(true);

        List<String> sourceIds = new ArrayList<>();
        sourceIds.add(holder.getSource().getId() + "");

        // The weak reference lets a pending fetch or delayed refresh drop out once the adapter is
        // no longer reachable, instead of keeping it alive. Each callback checks it first.
        final WeakReference<ArticleWidgetAdapter> weakSelfReference = new WeakReference<>(this);
        articleManager.getGenericItems(sourceIds, CacheStrategy.ASYNC_IF_NEEDED, new CacheManager.CacheCallback<List<BaseItem>>() {
            @Override
            @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
            @UiThread(propagation = UiThread.Propagation.REUSE)
            public void onDataRetrieved(@NonNull final List<BaseItem> items,
                                        final boolean isFromCache,
                                        @Nullable final Exception e) {
                if (weakSelfReference.get() == null) {
                    return;
                }
                // An empty result shows nothing new and schedules no refresh, so the chain stops
                // here.
                if (!items.isEmpty()) {
                    // Only the first item is shown. Example: an item that reports 30000 refreshes
                    // after 30 s, and one that reports -1 falls back to 60000 ms.
                    final BaseItem item = items.get(0);
                    weakSelfReference.get().widgetView.setItem(item);
                    // Cached data schedules no refresh, unless the fetch failed; the fresh result
                    // that follows does. E.g. a delay of 0 falls back to 60000 ms.
                    if ((!isFromCache || e != null) && item.isRefreshEnabled()) {
                        // If a refresh time has been set we trigger a refresh based on it
                        int delay = item.getDelayUntilEstimatedRefreshTime() > 0 ?
                                item.getDelayUntilEstimatedRefreshTime()
                                : DEFAULT_REFRESH_DELAY;
                        // We reload the data on the main thread after the delay
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (weakSelfReference.get() == null) {
                                    return;
                                }
                                weakSelfReference.get().refreshData();
                            }
                        }, delay);
                    }
                }
            }

            @Override
            public void onDataNotRetrieved(final Exception e) {
                // Each failure posts another attempt a minute later, so retries repeat until data
                // arrives or the adapter is gone.
                Logger.debug("onDataNotRetrieved");
                // Nothing to show yet: try again after the default delay
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (weakSelfReference.get() != null) {
                            weakSelfReference.get().refreshData();
                        }
                    }
                }, DEFAULT_REFRESH_DELAY);
            }
        });

    }
}
