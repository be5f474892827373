/*
 * Runs the video module's YouTube and Dailymotion converters under Robolectric against a local CMS
 * server, checks the playlist and video models they return, and reads each video's length as the
 * playlist list actually shows it. The start method builds a fresh server for every test, writes
 * its root URL into the zenberel.dailymotionRootUrl system property and only then gets the
 * VideoManager, keeping that order. The stop method shuts that server after each test. The last
 * test checks that a widget adapter hides its spinner when loading fails.
 */
package fr.zenberel.modules.video.core;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import fr.zenberel.modules.common.config.AppIdParser;
import fr.zenberel.modules.common.StandInCms;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.video.R;
import fr.zenberel.modules.video.core.model.Playlist;
import fr.zenberel.modules.video.core.model.Thumbnail;
import fr.zenberel.modules.video.core.model.Video;
import fr.zenberel.modules.video.ui.adapter.PlaylistAdapter;
import fr.zenberel.modules.video.ui.widget.VideoWidgetPlaylistsAdapter;
import fr.zenberel.modules.video.ui.widget.VideoWidgetPlaylistsAdapter_;

import java.io.IOException;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cms.CmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The YouTube and Dailymotion answers of the stand-in server as the video screens get them:
 * lengths, dates, thumbnails, links.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoConvertersTest {

    /**
     * Robolectric's application, shared by the server, the manager and the themed views that
     * lengthShown inflates.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private CmsServer server;
    private VideoManager manager;

    @Before
    public void start() throws Exception {
        // A new server per test, stopped again in stop, so no test sees another test's server.
        server = StandInCms.start(context);
        System.setProperty("zenberel.dailymotionRootUrl", server.rootUrl());
        AppIdParser.setBootAppId();
        // The tests reach the converters and the REST client through this manager's fields.
        manager = VideoManager_.getInstance_(context);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Gets the text a user would see by running the real adapter path: a one-item list, a created
     * view holder and a bind at position 0. The length is read from the bound view rather than
     * from the model, so the formatting is tested too.
     */
    private String lengthShown(Video video) {
        PlaylistAdapter adapter = new PlaylistAdapter();
        adapter.replaceAll(java.util.Collections.singletonList(video));
        // The parent is wrapped in ZenberelBaseTheme so the views inflated for the holder can
        // resolve that theme's attributes. View type 0 is used because the list holds only one
        // kind of row.
        PlaylistAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(new ContextThemeWrapper(context, R.style.ZenberelBaseTheme)), 0);
        adapter.onBindViewHolder(holder, 0);
        return ((TextView) holder.itemView.findViewById(R.id.lengthText)).getText().toString();
    }

    @Test
    public void youtubeListsGiveLengthsDatesThumbnailsAndLinks() throws Exception {
        List<Playlist> playlists = manager.youtubeConverter.playlistsFromDTO(manager.restClient.getYoutubeChannelInfos("UC1").getItems());
        assertEquals("Winter season", playlists.get(0).getTitle());
        assertEquals("Resort channel", playlists.get(0).getDescription());
        assertEquals(2, playlists.get(0).getVideosCount());
        // With a 1080 target the 480 px picture is chosen, and with a 300 target the 320 px one.
        // So the pick follows the requested width rather than always taking the largest picture.
        assertEquals(480, playlists.get(0).getBestThumbnail(1080).getWidth());
        assertEquals(320, playlists.get(0).getBestThumbnail(300).getWidth());

        List<Video> videos = manager.youtubeConverter.videosFromDTO(manager.restClient.getYoutubePlaylistInfos("PL1").getItems());
        Video first = videos.get(0);
        assertEquals("vid1", first.getVideoId());
        // Compared as milliseconds so the check holds whatever time zone the converter attaches to
        // the date.
        assertEquals(new DateTime(2026, 11, 21, 8, 0, DateTimeZone.UTC).getMillis(), first.getPublishedDate().getMillis());
        assertEquals(2, first.getThumbnails().size());
        assertEquals(1280, first.getBestThumbnail(1080).getWidth());
        assertEquals("https://www.youtube.com/watch?v=vid1", first.getURL());
        // The format always shows hours, even when zero, then two-digit minutes and seconds:
        // "0:04:13" for the first video and "1:02:05" for the second.
        assertEquals("0:04:13", lengthShown(first));
        assertEquals("1:02:05", lengthShown(videos.get(1)));
    }

    @Test
    public void dailymotionListsGiveLengthsDatesThumbnailsAndLinks() throws Exception {
        Playlist playlist = manager.dailymotionConverter.fromListPlaylistDTO(manager.restClient.getDailymotionChannelInfos("resort")).get(0);
        assertEquals("Ski school", playlist.getTitle());
        assertEquals(2, playlist.getVideosCount());
        assertEquals(1794902400000L, playlist.getPublishedDate().getMillis());

        List<Video> videos = manager.dailymotionConverter.fromListVideoDTO(manager.restClient.getDailymotionPlaylistInfos("x5a"));
        assertEquals("First turns", videos.get(0).getTitle());
        assertEquals(1794988800000L, videos.get(0).getPublishedDate().getMillis());
        assertEquals("https://www.dailymotion.com/video/x7b1", videos.get(0).getURL());
        assertEquals("0:01:30", lengthShown(videos.get(0)));
        // Only the 240 px picture of the second video has a URL.
        Thumbnail best = videos.get(1).getBestThumbnail(1080);
        // Even with a 1080 target the pick falls to the 240 px picture, so entries without a URL
        // are passed over. The next assertion shows that the HIGH entry is still in the map, only
        // with a null URL.
        assertEquals(240, best.getWidth());
        assertNull(videos.get(1).getThumbnails().get(Thumbnail.Quality.HIGH).getUrl());
    }

    @Test
    public void aFailedWidgetLoadTurnsItsSpinnerOff() {
        VideoWidgetPlaylistsAdapter adapter = VideoWidgetPlaylistsAdapter_.getInstance_(context);
        // The view is handed out before the failure is reported. Afterwards the same view's
        // progress bar is checked, so the failure must act on the view already given out.
        BaseWidgetView view = adapter.getView(null, null);
        adapter.onDataNotRetrieved(new IOException("offline"));
        assertEquals(View.GONE, view.getLoadingProgress().getVisibility());
    }
}
