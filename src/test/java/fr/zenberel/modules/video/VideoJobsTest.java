/*
 * Opens video sources 108 and 113 through MainActivity against the CMS server. It follows a
 * channel's playlists down to one video: the YouTube path ends in the player activity, the
 * Dailymotion path in a web page. rows polls the container until a fragment of the expected type
 * shows at least one row, so every tap is followed by a wait for the next screen's type. The last
 * test reads the video tile on the dashboard.
 */
package fr.zenberel.modules.video;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;

import fr.zenberel.app.AppRun;
import fr.zenberel.app.MainActivity;
import fr.zenberel.components.youtube.VideoYoutubeActivity_;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.ui.WebViewFragment;
import fr.zenberel.modules.video.ui.ChannelFragment;
import fr.zenberel.modules.video.ui.PlaylistFragment;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video sources of the bundled configuration as the app opens them: the YouTube channel
 * (108) and the Dailymotion one (113), their playlists, the player and the dashboard tile.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VideoJobsTest {

    @Rule
    public final AppRun.Server cms = new AppRun.Server();

    /** Waits for the screen of that type to show its rows. */
    private static RecyclerView rows(final MainActivity main, final Class<? extends Fragment> type) throws Exception {
        return AppRun.waitFor(new Callable<RecyclerView>() {
            @Override
            public RecyclerView call() {
                Fragment fragment = main.getSupportFragmentManager().findFragmentById(fr.zenberel.app.R.id.container);
                // The type check keeps the previous screen's list from being taken while the
                // tapped fragment is not yet replaced. The container id comes from
                // fr.zenberel.app.R.
                RecyclerView rows = type.isInstance(fragment) && fragment.getView() != null ? (RecyclerView) fragment.getView().findViewById(R.id.recyclerView) : null;
                return rows != null && rows.getChildCount() > 0 ? rows : null;
            }
        });
    }

    @Test
    public void youtubeChannelOpensAPlaylistWhoseVideoPlaysInThePlayer() throws Exception {
        MainActivity main = AppRun.startMain();
        main.startModule(Config.getInstance().getSource(108), false);
        RecyclerView playlists = rows(main, ChannelFragment.class);
        // Uses the adapter's count, not the child count, so both playlists count even when they
        // are not both laid out.
        assertEquals(2, playlists.getAdapter().getItemCount());
        List<String> texts = AppRun.texts(playlists.getChildAt(0));
        // The texts are passed as the failure message, so a failure shows what was displayed.
        assertTrue(texts.toString(), texts.contains("Winter season") && texts.contains("2 videos"));

        playlists.getChildAt(0).performClick();
        RecyclerView videos = rows(main, PlaylistFragment.class);
        texts = AppRun.texts(videos.getChildAt(0));
        // The duration is written as hours, minutes and seconds: 4 min 13 s gives 0:04:13.
        assertTrue(texts.toString(), texts.contains("First snow") && texts.contains("0:04:13"));

        videos.getChildAt(0).performClick();
        // This tap starts an activity instead of showing a fragment. AppRun.next gives its intent,
        // which carries the video id.
        Intent player = AppRun.next(main);
        assertEquals(VideoYoutubeActivity_.class.getName(), player.getComponent().getClassName());
        assertEquals("vid1", player.getStringExtra(VideoYoutubeActivity_.VIDEO_ID_EXTRA));
        AppRun.start(player);
        // The app ships no Google key: the player reports it.
        assertEquals("DEVELOPER_KEY_INVALID", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dailymotionChannelOpensAPlaylistWhoseVideoOpensItsPage() throws Exception {
        final MainActivity main = AppRun.startMain();
        main.startModule(Config.getInstance().getSource(113), false);
        // Opens the channel's first playlist.
        rows(main, ChannelFragment.class).getChildAt(0).performClick();
        RecyclerView videos = rows(main, PlaylistFragment.class);
        List<String> texts = AppRun.texts(videos.getChildAt(0));
        assertTrue(texts.toString(), texts.contains("First turns") && texts.contains("0:01:30"));

        videos.getChildAt(0).performClick();
        // The video opens in a WebViewFragment, so the wait is for that fragment and the URL its
        // web view loaded.
        String page = AppRun.waitFor(new Callable<String>() {
            @Override
            public String call() {
                Fragment fragment = main.getSupportFragmentManager().findFragmentById(fr.zenberel.app.R.id.container);
                return fragment instanceof WebViewFragment && fragment.getView() != null
                        ? shadowOf((WebView) fragment.getView().findViewById(R.id.webView)).getLastLoadedUrl() : null;
            }
        });
        assertEquals("https://www.dailymotion.com/video/x7b1", page);
    }

    @Test
    public void tileShowsThePlaylistsThumbnails() throws Exception {
        MainActivity main = AppRun.startMain();
        // The dashboard's fourth tile is the video one.
        final ViewGroup tile = (ViewGroup) AppRun.tiles(main).getChildAt(3);
        ViewGroup images = AppRun.waitFor(new Callable<ViewGroup>() {
            @Override
            public ViewGroup call() {
                ViewGroup images = tile.findViewById(R.id.imagesFlipper);
                // Thumbnails are added to the flipper as they load, so the wait lasts until it
                // holds more than one. The test then expects exactly two.
                return images.getChildCount() > 1 ? images : null;
            }
        });
        assertEquals(2, images.getChildCount());
    }
}
