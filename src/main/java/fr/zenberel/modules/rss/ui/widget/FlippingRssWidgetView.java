/*
 * Adds a page indicator to the flipping widget view. After each flip animation the indicator moves
 * to the flipper's displayed child. Whenever an item view is added, the indicator is resized,
 * recolored with the tile's text color, and reset to the first position.
 */
package fr.zenberel.modules.rss.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import fr.zenberel.modules.common.ui.pageindicator.Indicator;
import fr.zenberel.modules.common.widget.FlippingWidgetView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Extension with fixed layout
 */
@EViewGroup(resName = "lp_rss_widget_flipper")
public class FlippingRssWidgetView extends FlippingWidgetView {
    @ViewById
    protected Indicator indicator;

    public FlippingRssWidgetView(Context context) {
        super(context);
    }

    public FlippingRssWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlippingRssWidgetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        // Updated when the animation ends, so the indicator moves once the new child is on screen
        // rather than when the flip starts.
        indicator.setPosition(imagesFlipper.getDisplayedChild());
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        // The count is read after super.addView so it includes the view just added.
        indicator.setNumberOfIndicator(imagesFlipper.getChildCount());
        indicator.setColor(widgetHolder.getTileView().getTextColor());
        indicator.setPosition(0);
    }
}
