/*
 * Places the children along one axis from a single pixel offset, item i being centred when scroll
 * equals i times itemSize. onLayoutChildren measures the first item once, applies a pending
 * scrollToPosition and clamps the offset. scrollBy moves and clamps the same offset. Both end in
 * fill, which rebuilds the visible window, passes each child to the post-layout listener and then
 * reports the centre item.
 */
package fr.zenberel.modules.runwaymap.ui.carousel;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the items out in one row (HORIZONTAL) or column (VERTICAL) around the middle of the list,
 * the centre item being the one the scroll offset points at. Every item has the size of the first
 * one. The centre item is reported to the selection listeners each time it changes.
 */
public class CarouselLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Values for orientation; any other value makes both canScroll methods return false.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * Called for every child after it is laid out, with its distance in items from the centre
     * (negative before it), so it can be transformed.
     */
    public interface PostLayoutListener {
        void transformChild(@NonNull View child, float itemPositionToCenterDiff, int orientation);
    }

    public interface OnCenterItemSelectionListener {
        /**
         * @param adapterPosition the new centre item, or RecyclerView.NO_POSITION when the list is empty
         */
        void onCenterItemChanged(int adapterPosition);
    }

    private final int orientation;
    private final List<OnCenterItemSelectionListener> selectionListeners = new ArrayList<>();
    private PostLayoutListener postLayoutListener;
    /**
     * maxVisibleItems / 2 items are added beyond the floor and ceiling of the centre, so 3 gives
     * one on each side.
     */
    private int maxVisibleItems = 3;
    /**
     * Stays 0 until a layout with items measures it, and it is never reset, so a later change in
     * item size is not seen.
     */
    private int itemSize;
    /**
     * Kept between 0 and (itemCount - 1) * itemSize; scroll / itemSize is the fractional adapter
     * position at the centre.
     */
    private int scroll;
    private int pendingPosition = RecyclerView.NO_POSITION;
    private int centerItem = RecyclerView.NO_POSITION;

    /**
     * @param orientation  HORIZONTAL or VERTICAL
     * @param circleLayout items wrapping around the ends: not done, the layout is always linear
     *                     (the only caller passes false)
     */
    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        this.postLayoutListener = postLayoutListener;
        requestLayout();
    }

    public void setMaxVisibleItems(int maxVisibleItems) {
        this.maxVisibleItems = maxVisibleItems;
        requestLayout();
    }

    public void addOnItemSelectionListener(OnCenterItemSelectionListener listener) {
        // A new listener is not told the current centre, only the next change.
        selectionListeners.add(listener);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    /**
     * Makes the item the centre one at the next layout; nothing to do when it already is.
     */
    @Override
    public void scrollToPosition(int position) {
        // A position out of range is clamped by onLayoutChildren.
        if (position != centerItem) {
            pendingPosition = position;
            requestLayout();
        }
    }

    /**
     * @return the scroll distance that brings the nearest item exactly to the centre
     */
    public int getOffsetCenterView() {
        // With itemSize 100 and scroll 260, the nearest item is at 300, which gives 40; scroll 240
        // gives -40.
        return itemSize == 0 ? 0 : Math.round((float) scroll / itemSize) * itemSize - scroll;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Returning here keeps getViewForPosition(0) from running on an empty adapter.
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            setCenterItem(RecyclerView.NO_POSITION);
            return;
        }
        // The first item is attached only to be measured and is then recycled; its decorated size
        // sets the spacing of every item.
        if (itemSize == 0) {
            View first = recycler.getViewForPosition(0);
            addView(first);
            measureChildWithMargins(first, 0, 0);
            itemSize = orientation == HORIZONTAL ? getDecoratedMeasuredWidth(first) : getDecoratedMeasuredHeight(first);
            removeAndRecycleView(first, recycler);
        }
        if (pendingPosition != RecyclerView.NO_POSITION) {
            scroll = pendingPosition * itemSize;
            pendingPosition = RecyclerView.NO_POSITION;
        }
        // This also covers a shrunk adapter or a pending position out of range: 5 items of 100 px
        // allow offsets 0 to 400.
        scroll = Math.max(0, Math.min(scroll, (state.getItemCount() - 1) * itemSize));
        fill(recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || itemSize == 0) {
            return 0;
        }
        // At the ends, less than delta is consumed: scroll 380, a maximum of 400 and delta 50 move
        // only 20, and the returned 20 lets RecyclerView stop.
        int target = Math.max(0, Math.min(scroll + delta, (state.getItemCount() - 1) * itemSize));
        int consumed = target - scroll;
        scroll = target;
        fill(recycler, state);
        return consumed;
    }

    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every view is scrapped first, so the views still in the scrap list after the loop are
        // the ones that fell out of the window.
        detachAndScrapAttachedViews(recycler);
        float center = (float) scroll / itemSize;
        // Scroll 150, itemSize 100 and 3 visible items give center 1.5, so positions 0 to 3 are
        // laid out.
        int first = Math.max(0, (int) Math.floor(center) - maxVisibleItems / 2);
        int last = Math.min(state.getItemCount() - 1, (int) Math.ceil(center) + maxVisibleItems / 2);
        int mainCenter = orientation == HORIZONTAL
                ? getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2
                : getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        int crossCenter = orientation == HORIZONTAL
                ? getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2
                : getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        for (int position = first; position <= last; position++) {
            View child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int width = getDecoratedMeasuredWidth(child);
            int height = getDecoratedMeasuredHeight(child);
            float diff = position - center;
            // Spacing uses itemSize, while each child is centred with its own measured size:
            // position 3 above, with diff 1.5, sits 150 px past mainCenter.
            int main = mainCenter + Math.round(diff * itemSize);
            if (orientation == HORIZONTAL) {
                layoutDecoratedWithMargins(child, main - width / 2, crossCenter - height / 2, main - width / 2 + width, crossCenter - height / 2 + height);
            } else {
                layoutDecoratedWithMargins(child, crossCenter - width / 2, main - height / 2, crossCenter - width / 2 + width, main - height / 2 + height);
            }
            if (postLayoutListener != null) {
                postLayoutListener.transformChild(child, diff, orientation);
            }
        }
        // Copied, because recycling takes views out of the list being walked.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            removeAndRecycleView(holder.itemView, recycler);
        }
        // Math.round picks the nearest item: 1.5 gives 2 and 1.49 gives 1.
        setCenterItem(Math.round(center));
    }

    private void setCenterItem(int position) {
        // The copy lets a listener register another listener while it is being notified.
        if (position != centerItem) {
            centerItem = position;
            for (OnCenterItemSelectionListener listener : new ArrayList<>(selectionListeners)) {
                listener.onCenterItemChanged(position);
            }
        }
    }
}
