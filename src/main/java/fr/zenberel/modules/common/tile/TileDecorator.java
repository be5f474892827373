/*
 * Gives each RecyclerView item the same spacing on all four sides, so neighbouring tiles end up
 * twice that spacing apart.
 */
package fr.zenberel.modules.common.tile;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TileDecorator extends RecyclerView.ItemDecoration {
    private int spacingPx;

    /**
     * The value goes straight into the item offsets, which RecyclerView reads as pixels.
     */
    public TileDecorator(int spacingPx) {
        this.spacingPx = spacingPx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = spacingPx;
        outRect.left = spacingPx;
        outRect.right = spacingPx;
        outRect.bottom = spacingPx;
    }
}
