/*
 * Shows the playlists of one video channel on YouTube or Dailymotion as a list. Once the views
 * exist, afterViews points the video manager at the source, attaches the adapter and starts a
 * load. The manager answers through the cache callbacks, which fill the adapter and switch the UI
 * state between loading, data, empty and error. Tapping a playlist logs an analytics event and
 * opens a playlist fragment for the same platform.
 */
package fr.zenberel.modules.video.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.analytics.AnalyticsHelper;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.video.R;
import fr.zenberel.modules.video.core.VideoManager;
import fr.zenberel.modules.video.core.model.Playlist;
import fr.zenberel.modules.video.ui.adapter.ChannelAdapter;

import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;

@EFragment
public class ChannelFragment
    extends BaseRecyclerViewFragment
    implements CacheManager.CacheCallback<List<Playlist>>, ArrayListRecyclerAdapter.OnClickListener<Playlist>
{
    /**
     * Both arrive through the fragment arguments; platform is matched against the exact lowercase
     * strings in load.
     */
    @FragmentArg String channelId;
    @FragmentArg String platform;

    @Bean
    AnalyticsHelper analyticsHelper;

    @Bean
    VideoManager videoManager;

    private final ChannelAdapter adapter = new ChannelAdapter();

    @Override
    protected void afterViews()
    {
        // sourceId comes from the fragment arguments and has to be on the manager before any
        // request is made.
        videoManager.setSourceId(sourceId);

        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(this);
        // Runs after the adapter and listener are attached, so the first results land in an
        // adapter that is already on the view.
        load(CacheStrategy.ASYNC_IF_NEEDED);
    }

    @Override
    protected void load(int cacheStrategy)
    {
        // Any platform other than youtube or dailymotion, null included, starts no request, so the
        // state stays LOADING.
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);

        if("youtube".equals(platform)) {
            videoManager.retrieveYoutubeChannelInfos(channelId, this);
        }

        if("dailymotion".equals(platform)) {
            videoManager.retrieveDailymotionChannelInfos(channelId, this);
        }
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.video_channel_title);
    }

    @Override
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void onDataRetrieved(@NonNull List<Playlist> playlists, boolean wasInCache, @Nullable Exception e)
    {
        adapter.replaceAll(playlists);
        // An empty result shows the empty state rather than a blank list: 0 playlists gives EMPTY,
        // 3 gives DATA.
        stateDelegate.setState(playlists.size() > 0 ? UIStateDelegate.UIState.DATA : UIStateDelegate.UIState.EMPTY);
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
        analyticsHelper.pageViewed("Vidéo listing chaines");
    }

    @Override
    public void onItemClick(int position, Playlist playlist) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("Chaine", playlist.getTitle());
        analyticsHelper.event("Vidéo Chaine", "click", parameters);
        // The platform is passed on so the playlist screen queries the same service, and the
        // playlist title replaces that screen's default title.
        startFragment(PlaylistFragment_.builder().platform(this.platform).overrideTitle(playlist.getTitle()).playlistId(playlist.getId()));
    }
}
