/*
 * Adapter subclass that fills itemManager from ItemManager_ for the given context; getInstance_
 * builds a new adapter on every call.
 */
package fr.zenberel.modules.common.item.widget;

import android.content.Context;

import fr.zenberel.modules.common.item.core.ItemManager_;

public final class ItemWidgetAdapter_ extends ItemWidgetAdapter
{
	private Context context_;

	private ItemWidgetAdapter_(Context context)
	{
		super(context);
		context_ = context;
		init_();
	}

	public static ItemWidgetAdapter_ getInstance_(Context context)
	{
		return new ItemWidgetAdapter_(context);
	}

	private void init_()
	{
		itemManager = ItemManager_.getInstance_(context_);
	}

	/**
	 * Swaps the context and looks up itemManager again for the new one.
	 */
	public void rebind(Context context)
	{
		context_ = context;
		init_();
	}
}
