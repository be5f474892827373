/*
 * Wires a SwipeRefreshLayout to a refresh listener and tints its spinner with the theme's primary
 * color.
 */
package fr.zenberel.modules.common.pulltorefresh;

import android.support.v4.widget.SwipeRefreshLayout;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.ResourceUtil;

public class PullToRefreshHelper {

    public static SwipeRefreshLayout configurePullToRefresh(SwipeRefreshLayout swipeRefreshLayout,
                                                            SwipeRefreshLayout.OnRefreshListener refreshListener) {
        // A null layout returns null before any listener is set, so callers can pass an optional
        // view straight through.
        if (swipeRefreshLayout == null) {
            return null;
        }

        // Set the listener called when the swipe is active
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        // Define the color for the pull-to-refresh animation
        swipeRefreshLayout.setColorSchemeColors(
                ResourceUtil.getColor(swipeRefreshLayout.getContext(), R.attr.zenberel_color_primary));

        // Returns the same instance it was given so the call can be chained or assigned.
        return swipeRefreshLayout;
    }

}
