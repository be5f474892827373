/*
 * Lists the open or closed states of a slope or lift. Each state carries a string key, separate
 * slope and lift icons, and a label string resource. toString returns the key, so string
 * concatenation gives the code, for example "O" for OPEN.
 */
package fr.zenberel.components.runwaymap.model;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import fr.zenberel.components.runwaymap.R;
import fr.zenberel.modules.common.utils.EnumFromWS;

/**
 * state of a slope or lift
 */
public enum WayState implements EnumFromWS {
    OPEN("O", R.drawable.lp_runway_slope_opened, R.drawable.lp_runway_lift_opened, R.string.lp_way_state_open),
    CLOSED("F", R.drawable.lp_runway_slope_closed, R.drawable.lp_runway_lift_closed, R.string.lp_way_state_closed),
    OPEN_PREVISION("P", R.drawable.lp_runway_slope_scheduled, R.drawable.lp_runway_lift_scheduled, R.string.lp_way_state_open_prevision),
    /**
     * OUT_OF_WORKING_PERIOD and OUT_OF_PERIOD share both icons and differ only in their key and
     * label.
     */
    OUT_OF_WORKING_PERIOD("H", R.drawable.lp_runway_slope_out_period, R.drawable.lp_runway_lift_out_period, R.string.lp_way_state_out_of_periode),
    OUT_OF_PERIOD ("HP", R.drawable.lp_runway_slope_out_period, R.drawable.lp_runway_lift_out_period, R.string.lp_way_state_out_of_working_periode),
    /**
     * NONE has an empty key and a label resource of 0, which is not a valid resource id. Callers
     * need to check for 0 before resolving the label.
     */
    NONE("", R.drawable.lp_runway_state_none, R.drawable.lp_runway_state_none, 0);

    private final String key;

    @DrawableRes
    private final int iconSlopeRes;
    @DrawableRes
    private final int iconLiftRes;

    @StringRes
    private final int stateLabelRes;

    WayState(String key, @DrawableRes int iconSlopeRes, @DrawableRes int iconLiftRes, @StringRes int stateLabelRes) {
        this.key = key;
        this.iconSlopeRes = iconSlopeRes;
        this.iconLiftRes = iconLiftRes;
        this.stateLabelRes = stateLabelRes;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return key;
    }

    @DrawableRes
    public int getIconSlopeRes() {
        return iconSlopeRes;
    }

    /**
     * Returns the drawable given as the lift icon, the third constructor argument.
     */
    @DrawableRes
    public int getIconLiftLinkRes() {
        return iconLiftRes;
    }

    @StringRes
    public int getStateLabelRes() {
        return stateLabelRes;
    }
}
