package fr.zenberel.modules.common.item.widget;

import android.content.Context;
import android.util.AttributeSet;

import org.androidannotations.annotations.EViewGroup;

/**
 * Square variant of the item widget, bound to its own layout; all behaviour is inherited from
 * ItemWidgetView.
 */
@EViewGroup(resName = "widget_square_item_fragment")
public class ItemSquareWidgetView extends ItemWidgetView
{
	/**
	 * Instantiates a new ItemSquareWidgetView.
	 *
	 * @param context the context
	 */
	public ItemSquareWidgetView(Context context)
	{
		super(context);
	}

	/**
	 * Instantiates a new ItemSquareWidgetView.
	 *
	 * @param context the context
	 * @param attrs   the attrs
	 */
	public ItemSquareWidgetView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Instantiates a new ItemSquareWidgetView.
	 *
	 * @param context  the context
	 * @param attrs    the attrs
	 * @param defStyle the def style
	 */
	public ItemSquareWidgetView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
}
