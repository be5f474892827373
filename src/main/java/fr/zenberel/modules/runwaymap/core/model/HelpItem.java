/*
 * Holds one legend entry as two resource ids, fixed at construction, so a view can look up the
 * drawable and the string it shows.
 */
package fr.zenberel.modules.runwaymap.core.model;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

/**
 * One row of the map legend: an icon and its label.
 */
public class HelpItem {
    @DrawableRes
    public final int iconResId;
    @StringRes
    public final int labelResId;

    public HelpItem(@DrawableRes int iconResId, @StringRes int labelResId) {
        this.iconResId = iconResId;
        this.labelResId = labelResId;
    }
}
