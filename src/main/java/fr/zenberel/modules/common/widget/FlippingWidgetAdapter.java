/*
 * Adapter whose widget is a single FlippingWidgetView, created on the first getView and reused
 * after that. Its methods drive the flipper's images and the loading spinner. getView must run
 * before the other methods, because each of them uses widgetView directly.
 */
package fr.zenberel.modules.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.R;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean
public abstract class FlippingWidgetAdapter extends BaseWidgetAdapter {

	public FlippingWidgetView widgetView;

	public FlippingWidgetAdapter(Context context) {
		super(context);
	}

	@Override
	public BaseWidgetView getView(ViewGroup parent, WidgetHolder widgetHolder) {
		// The parent and holder are not used here, and every call returns the same view.
		if (widgetView == null) {
			widgetView = FlippingWidgetView_.build(context);
		}
		return widgetView;
	}

	@UiThread(propagation = UiThread.Propagation.REUSE)
	public void startFlipping() {
		widgetView.setLoadingState(false);
		widgetView.startFlipping();
	}

	@UiThread(propagation = UiThread.Propagation.REUSE)
	public void stopFlipping() {
		widgetView.setLoadingState(false);
		widgetView.stopFlipping();
	}

	@UiThread(propagation = UiThread.Propagation.REUSE)
	public void clearViews() {
		widgetView.clearImages();
		widgetView.setLoadingState(true);
	}

	@UiThread(propagation = UiThread.Propagation.REUSE)
	public void addViewToWidget(View view) {
        if(view != null) {
			widgetView.addView(view);
		}
	}

	@UiThread(propagation = UiThread.Propagation.REUSE)
	public void addImage(Bitmap bitmap) {
		widgetView.addImage(bitmap);
	}

	@UiThread(propagation = UiThread.Propagation.REUSE)
	protected void addPlaceholder() {
		clearViews();
		widgetView.setLoadingState(false);
		widgetView.setBackgroundResource(R.drawable.widget_placeholder);
	}

}
