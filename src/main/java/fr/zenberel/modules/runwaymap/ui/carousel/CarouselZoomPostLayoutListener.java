/*
 * The layout manager applies this to each child after placing it, with the same scale on both axes
 * whatever the orientation.
 */
package fr.zenberel.modules.runwaymap.ui.carousel;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * Shrinks the carousel items with their distance from the centre item: full size at the centre,
 * a fifth smaller for each item away, down to half size.
 */
public class CarouselZoomPostLayoutListener implements CarouselLayoutManager.PostLayoutListener {

    @Override
    public void transformChild(@NonNull View child, float itemPositionToCenterDiff, int orientation) {
        // Diff 0.5 gives 0.9 and diff 2 gives 0.6; from 2.5 items away, the 0.5 floor holds.
        float scale = Math.max(0.5f, 1f - 0.2f * Math.abs(itemPositionToCenterDiff));
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
