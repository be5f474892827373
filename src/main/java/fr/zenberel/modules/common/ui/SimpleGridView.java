/*
 * Lays out adapter views in a fixed number of equal-width columns and sizes itself to its content.
 * setAdapter registers an AdapterDataSetObserver and triggers it; on each change the observer asks
 * the adapter for every cell, inserts children at matching indices, drops surplus ones and
 * requests layout. onMeasure and onLayout then place children row by row, and selection is kept as
 * one index mirrored onto child views through setSelected. The observer is removed on detach and
 * restored with a refresh on attach.
 */
package fr.zenberel.modules.common.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;

import fr.zenberel.modules.common.utils.Logger;

/**
 * A basic GridView implementation fed by a BaseAdapter, used the same way as a ListView.
 * 
 * This widget never manages scrolling. Achieve that by putting it in a ScrollView.
 */
public class SimpleGridView extends ViewGroup {

	private BaseAdapter adapter;

	private DataSetObserver dataSetObserver;

	/**
	 * True only after detach removed the observer, so attach knows to restore it.
	 */
	private boolean observerPaused = false;

	private int numColumns = 2;

	private int cellMargin = 0;

	private static final int SELECTED_POSITION_INVALID = -1;

	private int selectedPosition = SELECTED_POSITION_INVALID;

	private OnItemClickListener onItemClickListener;

	private boolean handleSelection = true;

	public SimpleGridView(Context context) {
		super(context);
	}

	public SimpleGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int proposedHeight = 0;
		// With no adapter, width and height come straight from the parent specs.
		if (adapter != null) {
			// Columns share the width left after the gaps; e.g. width 300, 2 columns, margin 10
			// gives (300 - 10) / 2 = 145 per column.
			int widthColWidth = (width - (numColumns - 1) * cellMargin) / numColumns;

			int row = 0;
			int col = 0;

			int count = getChildCount();
			for (int childIndex = 0; childIndex < count; childIndex++) {
				View childView = getChildAt(childIndex);
				int childWidthMeasSpec = MeasureSpec.makeMeasureSpec(widthColWidth, MeasureSpec.EXACTLY);
				// Height is capped at the column width, so cells are at most square.
				int childHeightMeasSpec = MeasureSpec.makeMeasureSpec(widthColWidth, MeasureSpec.AT_MOST);
				measureChild(childView, childWidthMeasSpec, childHeightMeasSpec);

				col++;
				// Each complete row adds the height of its last child, plus one margin from the
				// second row on; e.g. five children in two columns close rows after children 2 and
				// 4, and the leftover child adds a third row below.
				if (col >= numColumns) {
					proposedHeight += getChildAt(childIndex).getMeasuredHeight();
					if (row > 0) {
						proposedHeight += cellMargin;
					}

					row++;
					col = 0;
				}
			}

			// Last row is not complete: count its height too
			if (col > 0) {
				proposedHeight += getChildAt(count - 1).getMeasuredHeight();
				if (row > 0) {
					proposedHeight += cellMargin;
				}
			}

			height = MeasureSpec.makeMeasureSpec(proposedHeight, MeasureSpec.AT_MOST);
		}

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int row = 0;
		int col = 0;
		if (adapter != null) {

			int x = 0;
			int y = 0;

			int count = getChildCount();
			for (int childIndex = 0; childIndex < count; childIndex++) {
				if (childIndex > adapter.getCount()) {
					Logger.warn("GridView's adapter doesn't seems to be synced with displayed views. This shouldn't happens");
					break;
				}

				// Starting a new row resets x to 0 and moves y down by the previous child's height
				// plus the margin.
				if (col >= numColumns) {
					col = 0;
					x = 0;
					y += row;
					y += cellMargin;
				}
				View childView = getChildAt(childIndex);
				int childWidth = childView.getMeasuredWidth();
				int childHeight = childView.getMeasuredHeight();
				// Children keep their measured size; with cells measured at 145 and margin 10, x
				// runs 0 then 155 in each row.
				childView.layout(x, y, x + childWidth, y + childHeight);

				x += childWidth;
				x += cellMargin;

				col++;
				row = childHeight;
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregisters on detach so adapter changes no longer rebuild a detached grid.
		if (adapter != null && dataSetObserver != null) {
			adapter.unregisterDataSetObserver(dataSetObserver);
			dataSetObserver = null;
			observerPaused = true;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (observerPaused && adapter != null) {
			observerPaused = false;
			dataSetObserver = new AdapterDataSetObserver();
			adapter.registerDataSetObserver(dataSetObserver);
			// Refreshes at once because changes made while detached were not observed.
			dataSetObserver.onChanged();
		}
	}

	/**
	 * @return the numColumns
	 */
	public int getNumColumns() {
		return numColumns;
	}

	/**
	 * @param numColumns
	 *            the numColumns to set
	 */
	public void setNumColumns(int numColumns) {
		// Only negative counts throw; the new value is used at the next measure, which this method
		// does not request.
		if (numColumns < 0) {
			throw new IllegalArgumentException();
		}

		this.numColumns = numColumns;
	}

	/**
	 * @return the cellMargin
	 */
	public int getCellMargin() {
		return cellMargin;
	}

	/**
	 * @param cellMargin
	 *            the cellMargin to set
	 */
	public void setCellMargin(int cellMargin) {
		this.cellMargin = cellMargin;
	}

	/**
	 * @param adapter
	 *            the adapter to set
	 */
	public void setAdapter(BaseAdapter adapter) {
		// Passing null only unregisters the current observer; the adapter field keeps its previous
		// value.
		if (this.adapter == adapter) {
			return;
		}

		observerPaused = false;
		if (this.adapter != null && dataSetObserver != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
			dataSetObserver = null;
		}

		if (adapter != null) {
			this.adapter = adapter;

			this.dataSetObserver = new AdapterDataSetObserver();
			this.adapter.registerDataSetObserver(dataSetObserver);

			// Reaches the new observer, which builds the child views.
			this.adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Indicates whether this GridView should handle selection state using
	 * {@link View#setSelected(boolean)}
	 * 
	 * @return true if selection state should be handled, false otherwise
	 */
	public boolean isHandleSelection() {
		return handleSelection;
	}

	/**
	 * Use this method to prevent GridView from handling selection using
	 * {@link View#setSelected(boolean)}. When such handling is disabled,
	 * {@link #isSelected(int)} always returns false and
	 * {@link #setSelectedPosition(int)} doesn't change the selection state of
	 * the cells.
	 * 
	 * @param handleSelection
	 *            if true, selection state handling by {@link View#setSelected(boolean)}
	 */
	public void setHandleSelection(boolean handleSelection) {
		this.handleSelection = handleSelection;
	}

	/**
	 * Sets a view (or builtin cell rendering) as selected (or unselected)
	 */
	public void setSelectedPosition(int position) {
		// Clears the old cell before marking the new one; positions with no child are ignored by
		// setSelection.
		setSelection(this.selectedPosition, false);
		this.selectedPosition = position;
		setSelection(this.selectedPosition, true);
	}

	private void setSelection(int position, boolean selected) {
		if (handleSelection && position >= 0 && position < getChildCount()) {
			View child = getChildAt(position);
			child.setSelected(selected);
			child.invalidate();
		}
	}

	public boolean isSelected(int position) {
		if (!handleSelection) {
			return false;
		}

		// Compares only the stored index, so it answers even for positions with no child view.
		return (this.selectedPosition != SELECTED_POSITION_INVALID && this.selectedPosition == position);
	}

	private class AdapterDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			int viewCount = adapter.getCount();
			int childCount = getChildCount();
			for (int i = 0; i < viewCount; i++) {
				View oldChild = null;
				if (i < childCount) {
					oldChild = getChildAt(i);
				}

				// The child at the same index is offered for reuse, as convertView is in a
				// ListView.
				final View cellView = adapter.getView(i, oldChild, SimpleGridView.this);

				final int index = i;
				if (cellView != null) {
					ViewParent parent = cellView.getParent();
					if (parent != this) {
						if (parent != null) {
							((ViewGroup) parent).removeView(cellView);
						}

						// The cell is detached from its current parent, this grid included, and
						// inserted at its adapter index.
						addView(cellView, i);
					}

					// The listener is reset on each refresh so index matches the current position;
					// a click selects the cell first, then passes the adapter id to the item
					// listener.
					cellView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							setSelectedPosition(index);

							if (onItemClickListener != null) {
								onItemClickListener.onItemClick(SimpleGridView.this, cellView, index, adapter.getItemId(index));
							}
						}
					});

					if (handleSelection) {
						cellView.setSelected(isSelected(i));
					}

					cellView.invalidate();
				}
			}

			// Trims children beyond the adapter count, e.g. six children after the count drops to
			// four lose the last two.
			while (getChildCount() > viewCount) {
				removeViewAt(getChildCount() - 1);
			}

			requestLayout();
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public static interface OnItemClickListener {
		public void onItemClick(SimpleGridView parent, View view, int position, long id);
	}

}
