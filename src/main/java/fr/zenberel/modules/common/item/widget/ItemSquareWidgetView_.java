/*
 * Square variant of the item tile: it inflates widget_square_item_fragment into itself, binds its
 * children to the inherited fields and keeps UI updates on the main thread. Constructors register
 * the view for view-change notification and read the textbox paddings; onFinishInflate then
 * inflates once and fires that notification, which runs onViewChanged and, after binding,
 * afterViews.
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

public final class ItemSquareWidgetView_ extends ItemSquareWidgetView
		implements HasViews, OnViewChangedListener
{
	/**
	 * Set on the first onFinishInflate so that a second call does not add the layout's children a
	 * second time.
	 */
	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public ItemSquareWidgetView_(Context context)
	{
		super(context);
		init_();
	}

	public ItemSquareWidgetView_(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init_();
	}

	public ItemSquareWidgetView_(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init_();
	}

	/**
	 * A view made in code is never inflated from XML, so the framework would not call
	 * onFinishInflate; calling it here inflates the layout and binds the fields before the view is
	 * returned.
	 */
	public static ItemSquareWidgetView build(Context context)
	{
		ItemSquareWidgetView_ instance = new ItemSquareWidgetView_(context);

		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate()
	{
		if(!alreadyInflated_)
		{
			alreadyInflated_ = true;

			inflate(getContext(), R.layout.widget_square_item_fragment, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_()
	{
		// The static registration below goes to whichever notifier is current, so this view's own
		// notifier is swapped in first and the previous one restored at the end, leaving other
		// views' registrations unaffected.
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
		return (T) findViewById(id);
	}

	public static ItemSquareWidgetView build(Context context, AttributeSet attrs)
	{
		ItemSquareWidgetView_ instance = new ItemSquareWidgetView_(context, attrs);

		instance.onFinishInflate();
		return instance;
	}

	public static ItemSquareWidgetView build(Context context, AttributeSet attrs, int defStyle)
	{
		ItemSquareWidgetView_ instance = new ItemSquareWidgetView_(context, attrs, defStyle);

		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onViewChanged(HasViews hasViews)
	{
		// Any id missing from the layout leaves its field null; afterViews runs only after all six
		// fields are assigned.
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
		// Already on the main thread the update runs synchronously; from another thread it is
		// queued there with no delay, so the call returns before the view changes.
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
					ItemSquareWidgetView_.super.setLoadingState(isLoading);
				}
			} , 0L);
		}
	}

	@Override
	public void setItem(@NonNull final BaseItem item)
	{
		// Same thread rule as setLoadingState; item is final so the queued task can hold it.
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
					ItemSquareWidgetView_.super.setItem(item);
				}
			} , 0L);
		}
	}

}
