/*
 * Snaps a carousel so that an item sits centered once scrolling stops, for RecyclerViews laid out
 * by CarouselLayoutManager.
 */
package fr.zenberel.modules.runwaymap.ui.carousel;

import android.support.v7.widget.RecyclerView;

public class CenterScrollListener extends RecyclerView.OnScrollListener {
    private boolean mAutoSet = true;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof CarouselLayoutManager)) {
            mAutoSet = true;
            return;
        }
        CarouselLayoutManager lm = (CarouselLayoutManager) manager;

        // State 0 is idle, 1 is dragging and 2 is settling. A snap runs only on reaching idle
        // after a drag or fling has cleared mAutoSet. It shifts by getOffsetCenterView on x for
        // orientation 0, and on y otherwise.
        if (!mAutoSet && newState == 0) {
            int offset = lm.getOffsetCenterView();
            if (lm.getOrientation() == 0) recyclerView.smoothScrollBy(offset, 0);
            else recyclerView.smoothScrollBy(0, offset);
            mAutoSet = true;
        }
        if (1 == newState || 2 == newState) {
            mAutoSet = false;
        }
    }
}
