/*
 * Drives a flipping image widget that shows thumbnails of a channel's playlists or of one
 * playlist's videos. Subclasses fetch items through videoManager and pass them to setListItems,
 * which waits for the widget view to be laid out. loadItems then sorts the items newest first,
 * caps them at the view's maximum image count and starts one background load per usable thumbnail.
 * Each bitmap is added to the view on the UI thread, and flipping starts when more than one load
 * was started. getView must run before the other methods, because they all use widgetView.
 */
package fr.zenberel.modules.video.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.utils.DeviceUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.FlippingWidgetView;
import fr.zenberel.modules.common.widget.FlippingWidgetView_;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.video.core.VideoManager;
import fr.zenberel.modules.video.core.model.Item;
import fr.zenberel.modules.video.core.model.Thumbnail;
import fr.zenberel.modules.video.core.model.Video;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;
import org.springframework.util.CollectionUtils;

@EBean
public abstract class VideoWidgetAdapter extends BaseWidgetAdapter {

	/**
	 * Set through the fluent setters before a subclass's onLayoutFinished runs. Any platform other
	 * than "dailymotion" is treated as YouTube.
	 */
	protected String id;
	protected String platform;

	@Bean
	VideoManager videoManager;

	/**
	 * Created lazily by getView and reused by every later call.
	 */
	private FlippingWidgetView widgetView;

	public VideoWidgetAdapter(Context context) {
		super(context);
	}

	public VideoWidgetAdapter id(String id) {
		this.id = id;
		return this;
	}

	public VideoWidgetAdapter platform(String platform) {
		this.platform = platform;
		return this;
	}

	@Override
	public BaseWidgetView getView(ViewGroup parent, WidgetHolder holder) {

		if (widgetView == null) {
			widgetView = FlippingWidgetView_.build(context);
		}

		return widgetView;
	}

	/**
	 * REUSE runs the call directly when already on the UI thread and posts it otherwise.
	 */
	@UiThread(propagation = UiThread.Propagation.REUSE)
	void clearImages() {

		widgetView.clearImages();
		widgetView.setLoadingState(true);
	}

	@UiThread(propagation = UiThread.Propagation.REUSE)
	void addImage(Bitmap bitmap) {

		widgetView.addImage(bitmap);
	}

	/**
	 * Sorts a copy, so the caller's list is untouched. A maxImages of zero or less means no cap.
	 * With 5 items, maxImages 3 keeps the three newest and maxImages 0 keeps all five.
	 */
	private List<Item> getOrderedItems(List<? extends Item> items, int maxImages) {
		if (CollectionUtils.isEmpty(items)) {
			return Collections.emptyList();
		}

		List<Item> newItems = new ArrayList<Item>(items);

		// newest first
		Collections.sort(newItems, new Comparator <Item>() {
			@Override
			public int compare(Item e1, Item e2) {
				// Newer dates sort first, and equal dates compare as 0.
				if (e1.getPublishedDate().isAfter(e2.getPublishedDate())) {
					return -1;
				}
				return e2.getPublishedDate().isAfter(e1.getPublishedDate()) ? 1 : 0;
			}
		});

		List<Item> result = newItems;
		if (maxImages > 0 && maxImages < newItems.size()) {
			result = newItems.subList(0, maxImages);
		}
		
		return result;
	}

	/**
	 * Loads the items once the widget view has been laid out, since its size
	 * is needed to load the images.
	 *
	 * @param items: Playlists or videos, list of items
	 */
	void setListItems(final List<? extends Item> items) {

		// A width of 0 means the view has not been laid out yet. The listener runs on the next
		// layout pass, removes itself so it fires only once, and then loads.
		if (widgetView.getWidth() == 0) {
			try {
				final ViewTreeObserver observer = widgetView.getViewTreeObserver();

				if (observer.isAlive()) {
					observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {

							// The removal method was renamed at API 16 (JELLY_BEAN), so older
							// devices need the old name.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								widgetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							} else {
								widgetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							}
							loadItems(items);
						}
					});
				}
			} catch (Exception e) {
			}
		} else {
			loadItems(items);
		}

	}

	@UiThread(propagation = UiThread.Propagation.REUSE)
	protected void loadItems(List<? extends Item> items) {

		// count tallies loads started, not images received. With two usable URLs, flipping starts
		// before either bitmap has arrived.
		int count = 0;

		List<Item> orderedItems = getOrderedItems(items, widgetView.getMaxImages());

		clearImages();

		int width = DeviceUtils.getDeviceWidth(context);

		for (Item item : orderedItems) {

			Thumbnail thumbnail = item.getBestThumbnail(width);

			if (null != thumbnail) {

				String url = thumbnail.getUrl();

				if (StringUtils.hasLength(url)) {
					loadImage(url, true, item);
					count++;
				}
			}
		}

		// The loading state is cleared once the loads are queued, not when they finish, since
		// loadImage runs in the background.
		widgetView.setLoadingState(false);

		if(count > 1) {
			widgetView.startFlipping();
		}
	}

	/**
	 * Passes false, so a failed replacement image never triggers another playlist lookup.
	 */
	private void loadImage(String url) {
		loadImage(url, false, null);
	}


	void videoNotRetrieved(Exception e) {
		clearImages();
		widgetView.setLoadingState(false);
	}

	/**
	 * Runs on a background thread because Picasso's get() blocks. The target size comes from the
	 * view, with 150x100 used when the view is not measured yet.
	 */
	@Background
	protected void loadImage(String url, boolean loadForPlaylistOrVideo, Item item) {

		int width = widgetView.getWidth();
		int height = widgetView.getHeight();

		if (width <= 0 || height <= 0) {
			width = 150;
			height = 100;
		}

		Bitmap bitmap = null;

		try {
			bitmap = Picasso.get()
					.load(url)
					.resize(width, height)
					.centerCrop()
					.get();

		} catch (IOException e) {
			// image did not load

			Logger.error("Couldn't load image %s", e, url);

			// for a playlist, fall back on the thumbnail of one of its videos
			if (loadForPlaylistOrVideo) {
				// item is the playlist whose own thumbnail failed; only the channel subclass acts
				// on it.
				loadPlaylistInfos(item);
			}
		}

		// After a failed load, bitmap is still null and nothing is added.
		if (bitmap != null) {
			addImage(bitmap);
		}
	}

	private void loadPlaylistInfos(Item item) {
		// Only the channel adapter's items are playlists, so only it looks for a replacement
		// thumbnail.
		if (this instanceof VideoWidgetChannelAdapter) {
			if ("dailymotion".equals(platform)) {
				videoManager.retrieveDailymotionPlaylistInfos(item.getId(), new VideoPlaylistImageGetter());
			} else {
				videoManager.retrieveYoutubePlaylistInfos(item.getId(), new VideoPlaylistImageGetter());
			}
		}
	}

	/**
	 * Receives one playlist's videos and loads the first video's thumbnail in place of the
	 * playlist's failed one.
	 */
	private class VideoPlaylistImageGetter implements CacheManager.CacheCallback<List<Video>> {

		private List<Video> videos;

		@Override
		public void onDataRetrieved(@NonNull List<Video> videos, boolean fromCache, @Nullable Exception error) {

			this.videos = videos;
			// Only position 0 is tried, and an empty list loads nothing.
			loadReplacementImageAtPosition(0);
		}

		void loadReplacementImageAtPosition(int position) {
			if (videos.size() > position) {
				Video video = videos.get(position);
				int width = DeviceUtils.getDeviceWidth(context);
				Thumbnail playlistInfoThumbail = video.getBestThumbnail(width);
				if (playlistInfoThumbail != null) {
					// Uses the one-argument overload, so this image does not add to the flip count
					// and a failure stops here.
					loadImage(playlistInfoThumbail.getUrl());
				}
			}
		}

		@Override
		public void onDataNotRetrieved(Exception error) {}
	}
}
