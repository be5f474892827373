/*
 * Concrete form of ItemWidgetView: it inflates widget_item_fragment into itself, binds its
 * children to the view's fields and keeps loading and item updates on the main thread. Each
 * constructor registers the view for view-change notification and reads the textbox paddings;
 * onFinishInflate inflates once and fires that notification, which runs onViewChanged to bind the
 * fields and then afterViews.
 */
package fr.zenberel.modules.common.item.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.item.core.model.BaseItem;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemWidgetView_ extends ItemWidgetView implements HasViews, OnViewChangedListener
{

	/**
	 * Set on the first onFinishInflate so repeated calls never add the layout's children twice.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public ItemWidgetView_(Context context)
	{
		super(context);
		init_();
	}

	public ItemWidgetView_(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init_();
	}

	public ItemWidgetView_(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init_();
	}

	/**
	 * A view created in code is not inflated from XML, so onFinishInflate is called here to
	 * inflate and bind before returning.
	 */
	public static ItemWidgetView build(Context context)
	{
		ItemWidgetView_ instance = new ItemWidgetView_(context);

		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate()
	{
		if(!alreadyInflated_)
		{
			alreadyInflated_ = true;

			inflate(getContext(), R.layout.widget_item_fragment, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_()
	{
		// Registration goes to whichever notifier is current, so this view's own is swapped in and
		// the previous one restored afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		Resources resources_ = getContext().getResources();
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		widgetTextboxPaddingVertical = resources_.getDimensionPixelSize(R.dimen.widget_textbox_padding_vertical);
		widgetTextboxPaddingHorizontal = resources_.getDimensionPixelSize(R.dimen.widget_textbox_padding_horizontal);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id)
	{
		// The caller's cast picks the view type; a mismatch throws ClassCastException there.
		return (T) findViewById(id);
	}

	public static ItemWidgetView build(Context context, AttributeSet attrs)
	{
		ItemWidgetView_ instance = new ItemWidgetView_(context, attrs);

		instance.onFinishInflate();
		return instance;
	}

	public static ItemWidgetView build(Context context, AttributeSet attrs, int defStyle)
	{
		ItemWidgetView_ instance = new ItemWidgetView_(context, attrs, defStyle);

		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onViewChanged(HasViews hasViews)
	{
		// A missing id leaves its field null; afterViews runs once all six fields are assigned.
		imageView = (ImageView) hasViews.internalFindViewById(R.id.imageView);
		titleText = (TextView) hasViews.internalFindViewById(R.id.titleText);
		contentLayout = (ViewGroup) hasViews.internalFindViewById(R.id.contentLayout);
		dynamicValueTextRight = (TextView) hasViews.internalFindViewById(R.id.dynamicValueTextRight);
		dynamicValueTextLeft = (TextView) hasViews.internalFindViewById(R.id.dynamicValueTextLeft);
		dynamicValueTextCenter = (TextView) hasViews.internalFindViewById(R.id.dynamicValueTextCenter);
		afterViews();
	}

	@Override
	public void setLoadingState(final boolean isLoading)
	{
		// On the main thread the call runs at once; elsewhere it is queued to the main thread with
		// no delay and the caller does not wait for it.
		if(Thread.currentThread() == Looper.getMainLooper().getThread())
		{
			super.setLoadingState(isLoading);
		}
		else
		{
			UiThreadExecutor.runTask("", new Runnable()
			{
				@Override
				public void run()
				{
					ItemWidgetView_.super.setLoadingState(isLoading);
				}
			} , 0L);
		}
	}

	@Override
	public void setItem(@NonNull final BaseItem item)
	{
		// Gives setItem the same main-thread rule as setLoadingState, matching its REUSE
		// propagation.
		if(Thread.currentThread() == Looper.getMainLooper().getThread())
		{
			super.setItem(item);
		}
		else
		{
			UiThreadExecutor.runTask("", new Runnable()
			{
				@Override
				public void run()
				{
					ItemWidgetView_.super.setItem(item);
				}
			} , 0L);
		}
	}

}
