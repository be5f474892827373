/*
 * Shows a count of RSS items for a widget. After layout it requests the feed for the widget's
 * source id. On the UI thread it counts items that match the user's chosen categories for that
 * source and fall within a fifteen-day window. The window looks ahead for FUTURE and back for any
 * other type, and a failed retrieval shows zero.
 */
package fr.zenberel.modules.rss.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.google.common.collect.Collections2;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.category.CategoryUserPreferenceManager;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.rss.core.RssManager;
import fr.zenberel.modules.rss.core.model.RssItem;
import fr.zenberel.modules.rss.core.model.RssTemporalityType;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;
import org.joda.time.DateTimeConstants;
import org.joda.time.Interval;

@EBean
public class NumberWidgetAdapter extends BaseWidgetAdapter implements CacheManager.CacheCallback<List<RssItem>> {

    /**
     * 15 days is 1,296,000,000 ms, which still fits in an int, so the multiplication does not
     * overflow.
     */
    private static final int NB_DAYS = 15;

    @Bean
    protected RssManager rssManager;

    @Bean
    protected CategoryUserPreferenceManager categoryUserPreferenceManager;

    private NumberWidgetView view;
    /**
     * Defaults to PAST, so without setType the widget counts items published in the last fifteen
     * days. The type is read only when a result is shown, so set it before data arrives.
     */
    private RssTemporalityType type = RssTemporalityType.PAST;

    public NumberWidgetAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseWidgetView getView(ViewGroup parent, WidgetHolder mWidgetHolder) {
        if (view == null) {
            view = NumberWidgetView_.build(context);
        }
        return view;
    }

    @Override
    public void onLayoutFinished(WidgetHolder widgetHolder) {
        rssManager.setSourceId(args.getId());
        rssManager.retrieveRss(CacheStrategy.CACHE_THEN_ASYNC, this);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @Override
    public void onDataRetrieved(@NonNull List<RssItem> articleList, boolean fromCache, @Nullable Exception e) {
        long nowDate = System.currentTimeMillis();

        // With nowDate = T, FUTURE gives [T, T + 15 days] and every other type gives [T - 15 days,
        // T].
        Interval interval = (type == RssTemporalityType.FUTURE) ? new Interval(nowDate, nowDate + NB_DAYS * DateTimeConstants.MILLIS_PER_DAY) : new Interval(nowDate - NB_DAYS * DateTimeConstants.MILLIS_PER_DAY, nowDate);

        Set<String> categoriesInidentifiers = categoryUserPreferenceManager.getCategoriesIdentifiers(args.getId());

        // With no category preference for this source, every item is counted. Otherwise only items
        // matching the chosen category ids are counted.
        Collection eventsToCount = CollectionUtils.hasItems(categoriesInidentifiers) ? Collections2.filter(articleList, RssItem.getPredicateCategoriesIn(categoriesInidentifiers)) : articleList;

        // Coming events are counted by their event dates, past ones by publication date. The
        // filtered collection is a lazy view, so size re-applies both predicates over the list.
        eventsToCount = Collections2.filter(eventsToCount, type == RssTemporalityType.FUTURE ? RssItem.getPredicateInInterval(interval) : RssItem.getPredicatePublishedInInterval(interval));

        view.setEventsNumber(eventsToCount.size(), type);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @Override
    public void onDataNotRetrieved(Exception e) {
        // A failure shows zero for the current type rather than keeping an earlier number.
        view.setEventsNumber(0, type);
    }

    public void setType(RssTemporalityType type) {
        this.type = type;
    }
}
