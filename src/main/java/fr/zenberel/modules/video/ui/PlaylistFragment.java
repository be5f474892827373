/*
 * Lists the videos of one playlist from YouTube or Dailymotion, using the shared list layout. It
 * follows the same flow as the channel screen: afterViews configures the video manager and adapter
 * and starts a load, and the cache callbacks fill the list and set the UI state. A tap logs
 * analytics and opens the video, in a web view for Dailymotion or in a YouTube player activity
 * otherwise.
 */
package fr.zenberel.modules.video.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.components.youtube.VideoYoutubeActivity_;
import fr.zenberel.modules.common.analytics.AnalyticsHelper;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.ui.WebViewFragment_;
import fr.zenberel.modules.video.core.VideoManager;
import fr.zenberel.modules.video.core.model.Video;
import fr.zenberel.modules.video.ui.adapter.PlaylistAdapter;

import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;

@EFragment(resName = "common_list_fragment")
public class PlaylistFragment
    extends BaseRecyclerViewFragment
    implements CacheManager.CacheCallback<List<Video>>, ArrayListRecyclerAdapter.OnClickListener<Video>
{
    @FragmentArg String playlistId;
    @FragmentArg String platform;

    @Bean
    AnalyticsHelper analyticsHelper;

    @Bean
    VideoManager videoManager;

    private final PlaylistAdapter adapter = new PlaylistAdapter();

    @Override
    protected void afterViews()
    {
        videoManager.setSourceId(sourceId);

        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(this);
        load(CacheStrategy.ASYNC_IF_NEEDED);
    }

    @Override
    protected void load(int cacheStrategy)
    {
        // As in the channel screen, a platform other than youtube or dailymotion starts no request
        // and leaves the state at LOADING.
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);

        if("youtube".equals(platform)) {
            videoManager.retrieveYoutubePlaylistInfos(playlistId, this);
        }

        if("dailymotion".equals(platform)) {
            videoManager.retrieveDailymotionPlaylistInfos(playlistId, this);
        }
    }

    @Override
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void onDataRetrieved(@NonNull List<Video> videos, boolean wasInCache, @Nullable Exception e)
    {
        adapter.replaceAll(videos);
        // 0 videos gives EMPTY and any positive count gives DATA; the list is replaced before the
        // state changes, so DATA never shows the previous rows.
        stateDelegate.setState(videos.size() > 0 ? UIStateDelegate.UIState.DATA : UIStateDelegate.UIState.EMPTY);
    }

    @Override
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void onDataNotRetrieved(Exception e)
    {
        stateDelegate.setState(UIStateDelegate.UIState.ERROR);
    }

    @Override
    public void onResume() {
        super.onResume();
        analyticsHelper.pageViewed("Vidéo listing videos");
    }

    @Override
    public void onItemClick(int position, Video video) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("Chaine", video.getTitle());
        analyticsHelper.event("Vidéo", "click", parameters);
        analyticsHelper.pageViewed("Vidéo");
        // The check reads the platform stored on the video, not the fragment argument; any other
        // value, null included, takes the YouTube branch and uses the video id.
        if("dailymotion".equals(video.getPlateforme())) {
            startFragment(WebViewFragment_.builder().url(video.getURL()));
        } else {
            VideoYoutubeActivity_.intent(getActivity()).videoId(video.getVideoId()).start();
        }
    }

    @Override
    protected String getDefaultTitle() {
        // No default title; the channel screen supplies one through overrideTitle when it opens
        // this fragment.
        return null;
    }
}
