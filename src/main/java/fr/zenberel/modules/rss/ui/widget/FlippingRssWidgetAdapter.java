/*
 * Feeds a flipping widget with RSS items. When layout finishes it shows a placeholder background
 * and asks RssManager for the feed of the widget's source id, passing itself as the cache
 * callback. The callback picks the items to show off the UI thread. fill then builds one item view
 * per article on the UI thread, adds the views to the widget, starts flipping when there are
 * several, and always clears the loading state.
 */
package fr.zenberel.modules.rss.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.FlippingWidgetAdapter;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.rss.R;
import fr.zenberel.modules.rss.core.RssManager;
import fr.zenberel.modules.rss.core.model.RssItem;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class FlippingRssWidgetAdapter extends FlippingWidgetAdapter implements CacheManager.CacheCallback<List<RssItem>> {

    @RootContext
    Context context;
    @Bean
    RssManager newsManager;

    /**
     * Read only in fill when item views are built, so a change affects the next fill and not views
     * already shown.
     */
    private boolean displayTitle;

    public FlippingRssWidgetAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseWidgetView getView(ViewGroup parent, WidgetHolder mWidgetHolder) {
        // The widget view is created once and reused on later calls, whatever parent or holder is
        // passed.
        if (widgetView == null) {
            widgetView = FlippingRssWidgetView_.build(context);
        }
        return widgetView;
    }

    @Override
    public void onLayoutFinished(WidgetHolder widgetHolder) {
        Logger.debug("onLayoutFinished");
        widgetView.setBackgroundResource(R.drawable.widget_placeholder);
        loadData();
    }

    private void loadData() {
        newsManager.setSourceId(args.getId());
        newsManager.retrieveRss(CacheStrategy.ASYNC_IF_NEEDED, this);
    }

    @Background
    @Override
    public void onDataRetrieved(@NonNull List<RssItem> rss, boolean fromCache, @Nullable Exception e) {
        // Highlighted items are kept in feed order with no cap. With 5 items of which the 2nd and
        // 4th are highlighted, only those two are shown.
        List<RssItem> toDisplay = new ArrayList<>();
        for (RssItem item : rss) {
            if (item.isHighlighted()) {
                toDisplay.add(item);
            }
        }

        // Without highlighted items, fall back to the first three
        if (toDisplay.size() == 0) {
            // With 5 unhighlighted items the first three are shown, and with 2 items both are
            // shown. An empty feed gives an empty list.
            for (RssItem item : rss) {
                toDisplay.add(item);
                if (toDisplay.size() == 3) {
                    break;
                }
            }
        }
        fill(toDisplay);
    }

    @Override
    public void onDataNotRetrieved(Exception e) {
        Logger.debug("onDataNotRetrieved");
        // An empty list makes fill skip all view work. Any items shown before stay in place and
        // only the loading state is cleared.
        fill(new ArrayList<RssItem>());
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void fill(List<RssItem> articleList) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mInflater != null && articleList.size() > 0) {

            // Existing item views are removed first, so each fill replaces the widget's content
            // instead of appending to it.
            clearViews();

            Picasso picasso = Picasso.get();

            for (RssItem article : articleList) {

                // The widget view is passed as parent only for layout params. The view is not
                // attached here; addViewToWidget attaches it.
                View itemLayout = mInflater.inflate(R.layout.lp_rss_widget_item, widgetView, false);

                TextView titleView = (TextView) itemLayout.findViewById(R.id.title);
                if (displayTitle && StringUtils.hasLength(article.getTitle())) {
                    CharSequence title = StringUtils.fromHtml(article.getTitle());
                    titleView.setText(title, TextView.BufferType.SPANNABLE);
                    // The title takes the tile's text color so the text matches the tile it sits
                    // on.
                    titleView.setTextColor(widgetView.getWidgetHolder().getTileView().getTextColor());
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.GONE);
                }

                ImageView imageView = (ImageView) itemLayout.findViewById(R.id.image);
                if (StringUtils.hasLength(article.getUrlImage())) {
                    picasso.load(article.getUrlImage()).fit().centerCrop().placeholder(R.drawable.widget_placeholder).into(imageView);
                } else {
                    imageView.setImageResource(R.drawable.widget_placeholder);
                }

                // addViewToWidget() is thread safe
                addViewToWidget(itemLayout);
            }
            // A single item has nothing to flip to, so flipping starts only with two or more.
            if (articleList.size() > 1) {
                startFlipping();
            }
        }
        // Reached on every path, including an empty list or a missing inflater, so the loading
        // state never stays on.
        widgetView.setLoadingState(false);
    }

    public void setDisplayTitle(boolean displayTitle) {
        this.displayTitle = displayTitle;
    }

}
