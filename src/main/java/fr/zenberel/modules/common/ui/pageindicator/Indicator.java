package fr.zenberel.modules.common.ui.pageindicator;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.DimensUtils;

/**
 * A reusable indicator based on {@link IndicatorItem}
 */
public class Indicator extends LinearLayout
{
    /**
     * This is the context given to the constructor; it is used for the dip conversion and for
     * building the items.
     */
    private Context context;

    public Indicator(Context context) {
        super(context);
        init(context);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Sets the number of indicator points to display
     * @param numberOfIndicator The number of indicator points
     */
    public void setNumberOfIndicator(int numberOfIndicator) {
        // Removes the existing points first, so calling this again replaces them instead of adding
        // more; a count of zero or less leaves the indicator empty.
        removeAllViews();
        // A single 6dp by 6dp params object is shared by every point.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimensUtils.dipToPx(context, 6), DimensUtils.dipToPx(context, 6));
        // The divider drawable is what spaces the points apart, since SHOW_DIVIDER_MIDDLE places
        // it only between neighbouring points.
        setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.indicator_divider));
        setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        for (int i = 0; i < numberOfIndicator; i++) {
            IndicatorItem item = IndicatorItem_.build(context);
            item.setChecked(false);
            item.setLayoutParams(params);
            addView(item);
        }
    }

    /**
     * Sets the position of the current selected indicator point
     * @param position The current indicator point
     */
    public void setPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            IndicatorItem child = (IndicatorItem) getChildAt(i);
            // Only the point whose index equals position is checked; a position out of range
            // unchecks every point.
            child.setChecked(position == i);
        }
    }

    /**
     * Sets the color to apply to all point indicator
     * @param color The color to apply
     */
    public void setColor(@ColorInt int color) {
        for (int i = 0; i < getChildCount(); i++) {
            IndicatorItem child = (IndicatorItem) getChildAt(i);
            // Applies only to the points that already exist, so calling setNumberOfIndicator
            // afterwards creates new points without this color.
            child.setColor(color);
        }
    }
}
