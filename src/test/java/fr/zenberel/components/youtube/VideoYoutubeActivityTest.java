/*
 * Runs the YouTube player activity under Robolectric, with the CMS server from StandInCms started
 * before each test and stopped after it. play builds the generated activity from an intent that
 * carries the video extra. The first test relies on no key being configured, so the latest toast
 * carries the player's error text. The second test calls initialize with a key itself, idles the
 * main looper, and reads the cued id back from the player.
 */
package fr.zenberel.components.youtube;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import fr.zenberel.modules.common.StandInCms;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.cms.CmsServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The YouTube player screen: the app ships no Google key, so the player reports its failure; with
 * a key, a link is cued as its video id.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoYoutubeActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private CmsServer server;

    @Before
    public void start() throws Exception {
        // A fresh server and client configuration for every test, so no test sees another's state.
        server = StandInCms.start(context);
    }

    @After
    public void stop() {
        server.stop();
    }

    private VideoYoutubeActivity_ play(String video) {
        // setup() runs create, start and resume, so the player has already tried to initialise
        // when the activity is returned.
        return Robolectric.buildActivity(VideoYoutubeActivity_.class, VideoYoutubeActivity_.intent(context).videoId(video).get()).setup().get();
    }

    @Test
    public void withoutAKeyThePlayerReportsItsFailure() {
        play("vid1");
        assertEquals("DEVELOPER_KEY_INVALID", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLinkIsCuedAsItsVideoIdAndABareIdAsItIs() {
        for (String[] video : new String[][] {{"https://youtu.be/abc?t=5", "abc"}, {"https://www.youtube.com/watch?v=def&list=PL1", "def"}, {"vid1", "vid1"}}) {
            VideoYoutubeActivity_ activity = play(video[0]);
            activity.videoPlayer.initialize("key", activity);
            // The cue is posted to the main thread, so the looper must run before the text is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            // The cued id is read as the text of the player's first child, which the cast takes to
            // be a TextView.
            assertEquals(video[1], ((TextView) activity.videoPlayer.getChildAt(0)).getText().toString());
        }
    }
}
