/*
 * Base dashboard tile view that builds its children in code: a full-size background image, a
 * centred loading spinner and a one-line title box. The children exist only after afterViews runs,
 * while the WidgetHolder arrives through init. Each of the two calls initContent only when the
 * other has already happened, so either order fills the content. initContent first clears the
 * previous image, colour and title, which lets one view be reused for another holder.
 */
package fr.zenberel.modules.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.CallSuper;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;

@EViewGroup
public class BaseWidgetView extends PercentRelativeLayout {

	protected WidgetHolder widgetHolder;

	protected ImageView backgroundImage;
	protected TextView textboxText;

	/**
	 * Pixel padding for the title box, filled from dimension resources before afterViews reads it.
	 */
	@DimensionPixelSizeRes
	protected int widgetTextboxPaddingVertical;
	@DimensionPixelSizeRes
	protected int widgetTextboxPaddingHorizontal;
	private ProgressBar loadingProgress;

	public BaseWidgetView(Context context) {
		super(context);
	}

	public BaseWidgetView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseWidgetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@AfterViews
	protected void afterViews() {

		// Index 0 places the background image beneath every other child.
		backgroundImage = new ImageView(getContext());
		backgroundImage.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(backgroundImage, 0);

		loadingProgress = new ProgressBar(getContext());
		loadingProgress.setVisibility(View.GONE);
		LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(loadingProgress, params);

		textboxText = new TextView(getContext());
		// The size is set in pixels because the resource value is already converted to pixels.
		textboxText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_text_size));
		textboxText.setBackgroundColor(ResourceUtil.getColor(getContext(), R.attr.zenberel_style_dashboard_cartridge));
		textboxText.setPadding(widgetTextboxPaddingHorizontal, widgetTextboxPaddingVertical, widgetTextboxPaddingHorizontal, widgetTextboxPaddingVertical);

		textboxText.setEllipsize(TextUtils.TruncateAt.END);
		textboxText.setMaxLines(1);

		PercentRelativeLayout.LayoutParams textboxTextParams = new PercentRelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The title box's top margin is 82 percent of the layout, which places it near the bottom
		// edge.
		textboxTextParams.getPercentLayoutInfo().topMarginPercent = 0.82f;
		addView(textboxText, textboxTextParams);
		textboxText.setVisibility(View.GONE);

		// The view replaces its own layout params so that it fills its parent.
		setLayoutParams(new PercentRelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// init may have stored a holder before the children existed, and in that case the content
		// is filled here.
		if (widgetHolder != null) {
			initContent();
		}
	}

	private void initBackground(WidgetHolder widgetHolder) {
		// A colour value of 0 counts as no colour, so a fully transparent colour cannot be chosen
		// this way. Any other colour hides the image.
		if (widgetHolder.getTileView().getBackgroundColor() != 0) {
			backgroundImage.setVisibility(View.GONE);
			setBackgroundColor(widgetHolder.getTileView().getBackgroundColor());
		} else {
			// The image is shown only when the tile has one and it yields a load request.
			// Otherwise the image view is hidden.
			if (widgetHolder.getTileView().getBackgroundImage() != null) {
				RequestCreator requestCreator = widgetHolder.getTileView().getBackgroundImage().load(backgroundImage.getContext(), false);
				if (requestCreator != null) {
					backgroundImage.setVisibility(View.VISIBLE);
					requestCreator
							.centerCrop()
							.fit()
							.noFade()
							.into(backgroundImage);
					return;
				}
			}
			backgroundImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Until afterViews has created the children, the holder is only stored here.
	 */
	public final void init(WidgetHolder widgetHolder) {
		this.widgetHolder = widgetHolder;
		if (backgroundImage != null) {
			initContent();
		}
	}

	@CallSuper
	protected void initContent() {
		// Cancelling the pending Picasso load stops an image meant for a previous holder from
		// landing after the view is reused.
		Picasso.get().cancelRequest(backgroundImage);
		setBackgroundColor(Color.TRANSPARENT);
		backgroundImage.setImageDrawable(null);
		textboxText.setTextColor(widgetHolder.getTileView().getTextColor());
		textboxText.setVisibility(View.GONE);
		initBackground(widgetHolder);
		// The title box appears only for the TEXTBOX label type with a non-empty title. It was
		// hidden just above for every other case.
		if (widgetHolder.getTileView().getLabelType() == TileView.LabelType.TEXTBOX && !StringUtils.isEmpty(widgetHolder.getTitle())) {
			textboxText.setText(widgetHolder.getTitle());
			textboxText.setVisibility(View.VISIBLE);
		}
	}

	public TextView getTextboxText() {
		return textboxText;
	}

	public ProgressBar getLoadingProgress() {
		return loadingProgress;
	}

	/**
	 * With REUSE, the call runs at once on the main thread and is posted to it from other threads.
	 */
	@UiThread(propagation = UiThread.Propagation.REUSE)
	public void setLoadingState(boolean isLoading) {
		loadingProgress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
	}

	public ImageView getBackgroundImage() {
		return backgroundImage;
	}

	public WidgetHolder getWidgetHolder() {
		return widgetHolder;
	}

	/**
	 * Returns false here, and customClickActions below does nothing.
	 */
	public boolean hasCustomClickActions() {
		return false;
	}

	public void customClickActions(ModuleFragmentListener callback) {

	}
}
