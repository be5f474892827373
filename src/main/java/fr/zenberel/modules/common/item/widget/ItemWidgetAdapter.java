/*
 * Supplies one item tile per holder and keeps it current. getView builds the view and must run
 * before onLayoutFinished, which starts a fetch from ItemManager that reads the widgetView and
 * holder fields getView set. Each answer updates the view and may post the next fetch on the main
 * looper, forming a reload chain; callbacks reach the adapter only through a weak reference, so a
 * collected adapter ends the chain.
 */
package fr.zenberel.modules.common.item.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.item.core.ItemManager;
import fr.zenberel.modules.common.item.core.model.BaseItem;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;

import java.lang.ref.WeakReference;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;

@EBean
class ItemWidgetAdapter extends BaseWidgetAdapter
{
	private static final int DEFAULT_REFRESH_DELAY = 60000; // 1 minute

	private BaseWidgetView widgetView;

	private WidgetHolder holder;

	@Bean
	ItemManager itemManager;

	ItemWidgetAdapter(Context context)
	{
		super(context);
	}

	@Override
	public BaseWidgetView getView(ViewGroup parent, WidgetHolder holder)
	{
		// The view is built only on the first call, so its shape is fixed then: a 2x2 holder gives
		// the square view, a 4x2 one the wide view, and later holders keep whichever was built.
		this.holder = holder;
		if(widgetView == null)
		{
			if(holder.getWidth() == holder.getHeight())
			{
				widgetView = ItemSquareWidgetView_.build(context);
			}
			else
			{
				widgetView = ItemWidgetView_.build(context);
			}
			widgetView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return widgetView;
	}

	@Override
	public void onLayoutFinished(WidgetHolder holder)
	{
		// Source and category are set even when no item is chosen; with an empty item id nothing
		// is fetched and no reload chain starts.
		itemManager.setSourceId(holder.getSource().getId());
		itemManager.setCategoryId(holder.getCategoryId());
		if(StringUtils.isEmpty(holder.getItemId()))
		{
			Logger.debug(getClass().getSimpleName(), "Holder not configured");
			return;
		}
		refreshData();
	}

	private void refreshData()
	{
		widgetView.setLoadingState(true);
		final WeakReference<ItemWidgetAdapter> weakSelfReference = new WeakReference<ItemWidgetAdapter>(this);
		itemManager.retrieveItemById(holder.getItemId(), holder.getWidth(), holder.getHeight(), CacheStrategy.ASYNC_ONLY, new CacheManager.CacheCallback<BaseItem>()
		{
			@UiThread(propagation = UiThread.Propagation.REUSE)
			@IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
			@Override
			public void onDataRetrieved(@NonNull BaseItem data, boolean fromCache, @Nullable Exception e)
			{
				if(weakSelfReference.get() == null)
				{
					return;
				}
				// Drops answers whose id is null or differs from the holder's current item, such
				// as a reply for an item the holder no longer shows; no reload is scheduled from
				// them.
				if(data.getId() == null || !data.getId().equals(weakSelfReference.get().holder.getItemId()))
				{
					return;
				}
				((ItemWidgetView) weakSelfReference.get().widgetView).setItem(data);
				// Fresh data, or the cached item given back when the fetch failed, schedules the
				// next reload: one per fetch, so one refresh chain.
				if(!fromCache || e != null)
				{
					if(data.isRefreshEnabled())
					{
						// Delay is the item's estimate when positive, else one minute: an estimate
						// of 15000 gives 15000 ms, one of 0 gives 60000 ms.
						int delay = DEFAULT_REFRESH_DELAY;
						if(data.getDelayUntilEstimatedRefreshTime() > 0)
						{
							delay = data.getDelayUntilEstimatedRefreshTime();
						}
						Logger.debug("Launch refresh id : " + data.getId() + " in : " + delay + " ms");
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								if(weakSelfReference.get() == null)
								{
									return;
								}
								weakSelfReference.get().refreshData();
							}
						} , delay);
					}
				}
			}

			@Override
			public void onDataNotRetrieved(Exception e)
			{
				// A failed fetch retries after one minute whatever the cause, and the view is left
				// in the loading state set before the fetch.
				Logger.debug("onDataNotRetrieved : " + e.getLocalizedMessage());
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if(weakSelfReference.get() == null)
						{
							return;
						}
						weakSelfReference.get().refreshData();
					}
				} , DEFAULT_REFRESH_DELAY);
			}
		});
	}
}
