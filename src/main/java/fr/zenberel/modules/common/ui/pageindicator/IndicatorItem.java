/*
 * Shows one page-indicator dot, choosing the selected or unselected drawable from the checked
 * state and tinting it with a color. Every setter stores its value and calls update. update draws
 * only after afterViews has set isInit, so earlier setter calls just record state and afterViews
 * draws the result. If no color was set before afterViews, the theme's primary color is used.
 */
package fr.zenberel.modules.common.ui.pageindicator;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EView;

/**
 * This is a custom implementation of an indicator used to show the user the current page number
 * in a view pager.
 */
@EView
public class IndicatorItem extends AppCompatImageView
{
    private boolean isChecked = false;
    /**
     * Stays false until afterViews runs; until then update does nothing.
     */
    private boolean isInit;

    /**
     * 0 means unset: afterViews replaces it with the theme's primary color, so passing 0 before
     * afterViews also gives the primary color.
     */
    private int color = 0;

    private int selectedDrawableResId = R.drawable.selected_custom;
    private int unselectedDrawableResId = R.drawable.unselected_custom;

    public IndicatorItem(Context context) {
        super(context);
    }

    public IndicatorItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    protected void afterViews() {
        if (color == 0) {
            color = ResourceUtil.getColor(getContext(), R.attr.zenberel_color_primary);
        }
        isInit = true;
        update();
    }

    public void setColor(int color) {
        this.color = color;
        update();
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setSelectedDrawableResId(int selectedDrawableResId) {
        this.selectedDrawableResId = selectedDrawableResId;
        update();
    }

    public void setUnselectedDrawableResId(int unselectedDrawableResId) {
        this.unselectedDrawableResId = unselectedDrawableResId;
        update();
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
        update();
    }

    private void update(){
        if (isInit) {
            // For example, when isChecked is true, selected_custom is loaded and tinted with
            // color; when it is false, unselected_custom is used instead.
            setImageDrawable(DrawableUtils.getTintedDrawable(ResourcesCompat.getDrawable(getResources(), isChecked ? selectedDrawableResId : unselectedDrawableResId, null), color));
        }

    }
}
