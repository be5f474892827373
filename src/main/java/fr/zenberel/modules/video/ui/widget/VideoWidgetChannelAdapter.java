/*
 * Shows a channel's playlists in the video widget. Once layout finishes, it asks videoManager for
 * the channel's playlists on the configured platform. It hands the result, or the failure, to the
 * shared base adapter logic. Its type also enables the base class's per-playlist thumbnail
 * fallback.
 */
package fr.zenberel.modules.video.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.video.core.model.Playlist;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class VideoWidgetChannelAdapter extends VideoWidgetAdapter implements CacheManager.CacheCallback<List<Playlist>> {

	public VideoWidgetChannelAdapter(Context context) {
		super(context);
	}

	@Override
	public void onLayoutFinished(WidgetHolder holder) {

		// args comes from the base widget adapter; its id becomes the source before any retrieval.
		videoManager.setSourceId(args.getId());

		Logger.info("videoWidget call layout finished");

		if ("dailymotion".equals(platform)) {
			// This adapter is the callback for both success and failure.
			videoManager.retrieveDailymotionChannelInfos(id, this);
		} else {
			videoManager.retrieveYoutubeChannelInfos(id, this);
		}
	}

	@Override
	public void onDataRetrieved(@NonNull List<Playlist> data, boolean fromCache, @Nullable Exception error) {

		setListItems(data);
	}

	@Override
	public void onDataNotRetrieved(Exception error) {
		videoNotRetrieved(error);
	}
}
