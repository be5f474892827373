/*
 * Shows one playlist's videos in the video widget. After layout it requests that playlist from the
 * configured platform and forwards the videos, or the failure, to the base adapter. Since this is
 * not the channel adapter, a failed thumbnail gets no replacement.
 */
package fr.zenberel.modules.video.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.video.core.model.Video;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class VideoWidgetPlaylistsAdapter extends VideoWidgetAdapter implements CacheManager.CacheCallback<List<Video>> {

	public VideoWidgetPlaylistsAdapter(Context context) {
		super(context);
	}

	@Override
	public void onLayoutFinished(WidgetHolder holder) {

		// The source id from args is set before the playlist is requested.
		videoManager.setSourceId(args.getId());

		if ("dailymotion".equals(platform)) {
			videoManager.retrieveDailymotionPlaylistInfos(id, this);
		} else {
			videoManager.retrieveYoutubePlaylistInfos(id, this);
		}
	}

	@Override
	public void onDataRetrieved(@NonNull List<Video> data, boolean fromCache, @Nullable Exception error) {

		setListItems(data);
	}

	@Override
	public void onDataNotRetrieved(Exception error) {
		videoNotRetrieved(error);
	}
}
