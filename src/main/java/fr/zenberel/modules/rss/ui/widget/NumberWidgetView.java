/*
 * Widget view, inflated from the widget_static_fragment layout, that shows a count of RSS events
 * as its title. The title stays hidden until a count is set.
 */
package fr.zenberel.modules.rss.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import fr.zenberel.modules.common.widget.StaticWidgetView;
import fr.zenberel.modules.rss.R;
import fr.zenberel.modules.rss.core.model.RssTemporalityType;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(resName = "widget_static_fragment")
public class NumberWidgetView extends StaticWidgetView {

    public NumberWidgetView(Context context) {
        super(context);
    }

    public NumberWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberWidgetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initContent() {
        // The title is hidden after the parent's setup, so in this class only setEventsNumber
        // makes it visible again.
        super.initContent();

        // Hide title by default
        titleText.setVisibility(GONE);
    }

    /**
     * Uses the coming-events string for FUTURE and the outgoing-events string for any other value,
     * null included. It formats eventsNumber into that string and shows the title; e.g. 3 with
     * FUTURE formats lp_rss_coming_events with 3.
     */
    public void setEventsNumber(int eventsNumber, RssTemporalityType temporalityType) {
        String title;
        if (temporalityType == RssTemporalityType.FUTURE) {
            title = getContext().getString(R.string.lp_rss_coming_events, eventsNumber);
        } else {
            title = getContext().getString(R.string.lp_rss_outgoing_events, eventsNumber);
        }
        titleText.setText(title);
        titleText.setVisibility(VISIBLE);
    }

}
