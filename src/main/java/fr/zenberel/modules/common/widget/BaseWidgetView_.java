/*
 * Subclass of BaseWidgetView that wires up its annotations. Its constructors read the padding
 * dimensions and register the view as a listener on its own notifier. onFinishInflate then fires
 * that listener, which runs afterViews. The static build methods call onFinishInflate themselves,
 * so views made in code also get their children. setLoadingState is routed to the main thread.
 */
package fr.zenberel.modules.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import fr.zenberel.modules.common.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseWidgetView_ extends BaseWidgetView implements HasViews, OnViewChangedListener {

	/**
	 * Limits afterViews to one run per instance, even if onFinishInflate is called again.
	 */
	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public BaseWidgetView_(Context context) {
		super(context);
		init_();
	}

	public BaseWidgetView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public BaseWidgetView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_();
	}

	public static BaseWidgetView build(Context context) {
		BaseWidgetView_ instance = new BaseWidgetView_(context);
		instance.onFinishInflate();
		return instance;
	}

	public static BaseWidgetView build(Context context, AttributeSet attrs) {
		BaseWidgetView_ instance = new BaseWidgetView_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static BaseWidgetView build(Context context, AttributeSet attrs, int defStyle) {
		BaseWidgetView_ instance = new BaseWidgetView_(context, attrs, defStyle);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// The global notifier is swapped for this instance's own while registering, so the
		// listener lands on this view's notifier. The previous notifier is restored afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		Resources resources_ = getContext().getResources();
		widgetTextboxPaddingVertical = resources_.getDimensionPixelSize(R.dimen.widget_textbox_padding_vertical);
		widgetTextboxPaddingHorizontal = resources_.getDimensionPixelSize(R.dimen.widget_textbox_padding_horizontal);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		afterViews();
	}

	@Override
	public void setLoadingState(final boolean isLoading) {
		// On the main thread the change runs at once. From any other thread it is posted with zero
		// delay, so it takes effect later.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.setLoadingState(isLoading);
		} else {
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run() {
					BaseWidgetView_.super.setLoadingState(isLoading);
				}
			}, 0L);
		}
	}
}
