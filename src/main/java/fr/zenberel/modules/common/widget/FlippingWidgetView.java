/*
 * Tile view whose content is a CustomViewFlipper cycling through images or views, plus an optional
 * icon; both are bound from the lp_common_widget_flipping layout. initContent loads the icon and
 * listens to the flipper's in-animation. Each finished flip then reports the index of the shown
 * child to the OnImageFlippedListener. Bitmaps, drawables and views passed to addView all become
 * full-size children of the flipper.
 */
package fr.zenberel.modules.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.squareup.picasso.RequestCreator;

import fr.zenberel.modules.common.ui.CustomViewFlipper;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(resName = "lp_common_widget_flipping")
public class FlippingWidgetView extends BaseWidgetView implements Animation.AnimationListener {

	@ViewById
	protected CustomViewFlipper imagesFlipper;

	@ViewById
	protected ImageView iconImage;

	private static final int DEFAULT_MAX_IMAGES = 4;

	private OnImageFlippedListener onImageFlippedListener;

	public FlippingWidgetView(Context context) {
		super(context);
	}

	public FlippingWidgetView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlippingWidgetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initContent() {
		super.initContent();
		// The icon is loaded only when the tile has one and it yields a request. Otherwise the
		// icon is hidden.
		if (iconImage != null) {
			RequestCreator requestCreator = widgetHolder.getTileView().getIcon() == null ? null : widgetHolder.getTileView().getIcon().load(iconImage.getContext(), true);
			if (requestCreator != null) {
				requestCreator
						.noFade()
						.into(iconImage);
				iconImage.setVisibility(View.VISIBLE);
			} else {
				iconImage.setVisibility(View.GONE);
			}
		}
		if (imagesFlipper != null) {
			// The listener is set on the in-animation, so onAnimationEnd fires once the incoming
			// child has fully appeared.
			imagesFlipper.getInAnimation().setAnimationListener(this);
		}
	}

	@UiThread(propagation = UiThread.Propagation.REUSE)
	public void clearImages() {
		imagesFlipper.removeAllViews();
	}

	@UiThread(propagation = UiThread.Propagation.REUSE)
	public void addImage(Bitmap bitmap) {
		// The bitmap is wrapped with this view's resources, so it is drawn at their density.
		addDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
	}

	@UiThread(propagation = UiThread.Propagation.REUSE)
	public void addDrawable(Drawable drawable) {
		ImageView imageView = new ImageView(getContext());
		imageView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageDrawable(drawable);
		imagesFlipper.addView(imageView);
	}

    /**
     * Only the one-argument addView goes to the flipper. The two-argument calls in afterViews
     * still add children to this layout itself.
     */
    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void addView(View view){
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imagesFlipper.addView(view);
    }

	public void startFlipping() {
		// The flipper is started only when it is not already flipping.
		if (!imagesFlipper.isFlipping()) {
			imagesFlipper.startFlipping();
		}
	}

	public void stopFlipping() {
		if (imagesFlipper.isFlipping()) {
			imagesFlipper.stopFlipping();
		}
	}

	public void setOnImageFlippedListener(OnImageFlippedListener onImageFlippedListener) {
		this.onImageFlippedListener = onImageFlippedListener;
	}

	/**
	 * Returns the fixed value 4. Nothing in this class limits how many images are added.
	 */
	public int getMaxImages() {
		return DEFAULT_MAX_IMAGES;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (onImageFlippedListener != null) {
			// The index is the flipper's displayed child, counted from 0 in the order the children
			// were added.
			onImageFlippedListener.onImageFlipped(imagesFlipper.getDisplayedChild());
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	public interface OnImageFlippedListener {
		void onImageFlipped(int displayedImageIndex);
	}
}
