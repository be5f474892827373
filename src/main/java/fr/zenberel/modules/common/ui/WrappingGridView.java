package fr.zenberel.modules.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import fr.zenberel.modules.common.utils.Logger;

/**
 * A grid view that wraps its height to the height of its content
 */
public class WrappingGridView
	extends GridView {

	/**
	 * Once set, this stays true for the whole life of the view, so every later measure pass keeps
	 * using the expanded measurement.
	 */
	private boolean	shouldFixHeight	= false;

	public WrappingGridView(final Context context) {
		super(context);
	}

	public WrappingGridView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public WrappingGridView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// Once a wrap_content height is seen, measure without height limit
		// and keep the measured height as the fixed layout height
		if (getLayoutParams().height != LayoutParams.WRAP_CONTENT && shouldFixHeight == false) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			if (shouldFixHeight == false) {
				Logger.info("Fixing GridView wrapping height");
			}
			shouldFixHeight = true;
			// Measuring with AT_MOST and the largest size value lets the grid report the full
			// height of its content instead of scrolling inside the parent.
			final int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
			// The measured height is written into the layout params, so after the first pass the
			// height is no longer WRAP_CONTENT; shouldFixHeight keeps this path active anyway.
			getLayoutParams().height = getMeasuredHeight();
		}
	}

}
