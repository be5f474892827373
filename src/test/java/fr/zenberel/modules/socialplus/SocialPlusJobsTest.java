/*
 * Drives the Social+ module through MainActivity under Robolectric, against the CMS server that
 * the AppRun.Server rule provides for each test. A test starts the main activity and opens source
 * 107 with startModule. It then taps rows of the networks list and reads the fragment in
 * R.id.container through shown(). Feeds, icons and pictures arrive asynchronously, so every step
 * is followed by AppRun.idle or a poll through AppRun.waitFor. The main field is set only by
 * openSource or by a test that starts the activity itself, so shown(), rows() and comments() need
 * one of those to have run first. edit rewrites a served JSON file before the app asks for it, to
 * see how absent fields are shown.
 */
package fr.zenberel.modules.socialplus;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import fr.zenberel.app.AppRun;
import fr.zenberel.app.MainActivity;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.ui.FullScreenImageFragment_;
import fr.zenberel.modules.socialplus.ui.SocialPlusNetworkFacebookFragment_;
import fr.zenberel.modules.socialplus.ui.SocialPlusNetworkInstragramFragment_;
import fr.zenberel.modules.socialplus.ui.SocialPlusNetworkOtherFragment_;
import fr.zenberel.modules.socialplus.ui.SocialPlusNetworkTwitterFragment_;
import fr.zenberel.modules.socialplus.ui.SocialPlusNetworksFragment_;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Social+ jobs through the app as it starts, on the bundled configuration's source 107 (a
 * Facebook page, a Twitter account, an Instagram user and a web site) and the stand-in CMS server.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SocialPlusJobsTest {

    /**
     * JUnit makes a new test instance, and so a new rule object, for each test. Each test
     * therefore has its own server, whose files edit may rewrite and whose host() prefixes the
     * expected picture and page URLs.
     */
    @Rule
    public final AppRun.Server cms = new AppRun.Server();

    /**
     * Null until openSource or a test assigns it. Every helper that reads it must come after one
     * of those calls.
     */
    private MainActivity main;

    /**
     * A tap on a row replaces this fragment, so tests check its type to learn which screen opened.
     */
    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Waits for the list of the shown screen (or the view) to show at least that many rows. */
    private RecyclerView rows(final View view, final int count) throws Exception {
        // The callable returns null while the list is missing or too short, which keeps waitFor
        // polling. It hands back the list only once enough rows are there.
        return AppRun.waitFor(new Callable<RecyclerView>() {
            @Override
            public RecyclerView call() {
                RecyclerView list = view.findViewById(R.id.recyclerView);
                // getChildCount counts the rows laid out, not the adapter's items, so count must
                // not exceed what is on screen. For example, openSource waits for 4, one row per
                // network.
                return list != null && list.getChildCount() >= count ? list : null;
            }
        });
    }

    /** Opens the source as a tap on its menu entry does. */
    private RecyclerView openSource() throws Exception {
        main = AppRun.startMain();
        // Source 107 of the bundled configuration that startMain loaded. Its networks list becomes
        // the shown fragment.
        main.startModule(Config.getInstance().getSource(107), true);
        // Lets the fragment transaction run before the rows are polled.
        AppRun.idle(500);
        // Four rows, in the order Facebook, Twitter, Instagram, Site. The positions used by
        // openNetwork and aWebNetworkOpensItsPage rely on this order.
        return rows(shown().getView(), 4);
    }

    /** Opens the source, then the network at the position, and waits for that many rows. */
    private RecyclerView openNetwork(int position, int rows) throws Exception {
        // Position 0 is Facebook, 1 Twitter, 2 Instagram and 3 the web site. The click replaces
        // the networks list in the container.
        openSource().getChildAt(position).performClick();
        AppRun.idle(500);
        // shown() is read again after the tap, so the rows awaited belong to the network's feed,
        // not to the list just tapped.
        return rows(shown().getView(), rows);
    }

    /**
     * The comments dialog is looked up by its tag rather than in the container. findFragmentByTag
     * returns null until the dialog is added, which keeps waitFor waiting.
     */
    private DialogFragment comments() throws Exception {
        return AppRun.waitFor(new Callable<DialogFragment>() {
            @Override
            public DialogFragment call() {
                return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("COMMENTS_DIALOG");
            }
        });
    }

    @Test
    public void networksListShowsEachNetworkWithItsIconAndATapOpensIt() throws Exception {
        final RecyclerView list = openSource();
        assertTrue(shown() instanceof SocialPlusNetworksFragment_);
        // The comparison is between lists, so the order of the networks counts as well as their
        // names.
        assertEquals(Arrays.asList("Facebook", "Twitter", "Instagram", "Site"), AppRun.texts(list));
        // The bundled drawable named by the configuration, else the server's picture.
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.icon)).getDrawable());
        // The second icon may have to come from the server, so the test waits for its drawable
        // instead of asserting it at once.
        AppRun.waitFor(new Callable<Object>() {
            @Override
            public Object call() {
                return ((ImageView) list.getChildAt(1).findViewById(R.id.icon)).getDrawable();
            }
        });
        // Position 1 is Twitter, so the tap must replace the list with the Twitter feed.
        list.getChildAt(1).performClick();
        AppRun.idle(500);
        assertTrue(shown() instanceof SocialPlusNetworkTwitterFragment_);
    }

    @Test
    public void facebookFeedShowsThePostsAndAPhotoOpensFullScreen() throws Exception {
        // Waits only for the first two rows. The texts are then read from the whole fragment view,
        // so they must all be in rows already laid out.
        RecyclerView posts = openNetwork(0, 2);
        assertTrue(shown() instanceof SocialPlusNetworkFacebookFragment_);
        List<String> texts = AppRun.texts(shown().getView());
        // Counts are written with a thousands separator (1,520) and joined by a middle dot. A
        // count of zero comments is still written out.
        assertTrue(texts.containsAll(Arrays.asList("Like", "1,520 likes", "The Resort", "48 likes · 2 comments",
                "The Resort shared a link.", "12 likes · 0 comments")));
        // The first row has a picture view, and its tap opens the photo full screen with the image
        // URL in the fragment's arguments.
        posts.getChildAt(0).findViewById(R.id.picture).performClick();
        AppRun.idle(500);
        assertTrue(shown() instanceof FullScreenImageFragment_);
        // The expected URL is built from cms.host(), so it matches whichever address the rule
        // serves on.
        assertEquals(cms.host() + "/cms/api/images/socialplus/photo.png", shown().getArguments().getString("url"));
    }

    @Test
    public void twitterFeedShowsTheTweetsWithTheirCounts() throws Exception {
        // On Twitter, a count of one takes the singular form (1 retweet), while 3 favourites keeps
        // the plural.
        openNetwork(1, 2);
        List<String> texts = AppRun.texts(shown().getView());
        assertTrue(texts.containsAll(Arrays.asList("Follow", "830 followers", "@resort", "21 favourites · 5 retweets",
                "Snow report: 40 cm at the top.", "3 favourites · 1 retweet")));
    }

    @Test
    public void instagramFeedShowsMediaLikesAndFirstComments() throws Exception {
        // Only the first media row is read below, so waiting for one row is enough.
        RecyclerView media = openNetwork(2, 1);
        assertTrue(shown() instanceof SocialPlusNetworkInstragramFragment_);
        List<String> texts = AppRun.texts(media.getChildAt(0));
        // The caption is preceded by its author's name. Each inline comment follows on a new line
        // after its author, and the rest of the comment count reads "See 2 more comments".
        assertTrue(texts.containsAll(Arrays.asList("The Resort", "The Resort Blue sky over the glacier\ncarla Stunning",
                "37 likes", "See 2 more comments")));
        // The follower count sits outside the first media row, so it is read from the whole
        // fragment view.
        assertTrue(AppRun.texts(shown().getView()).contains("2,400 followers"));
    }

    /** Serves the data with each text of the file replaced by the one after it. */
    private void edit(String path, String... replacements) throws Exception {
        // cms.serve() gives the directory the server reads from. The file has to be rewritten
        // before openNetwork requests it.
        File file = new File(cms.serve(), path);
        String data = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Arguments come in pairs, the old text and then its new text, so their number must be
        // even.
        for (int i = 0; i < replacements.length; i += 2) {
            // Each old text must be present. If the served file changes, the test fails here
            // instead of running on data that was never edited.
            assertTrue(data.contains(replacements[i]));
            // String.replace changes every occurrence, not only the first one.
            data = data.replace(replacements[i], replacements[i + 1]);
        }
        Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aPostWithoutAuthorStillShows() throws Exception {
        // Removes the from object of the link post, leaving the post without an author. It must
        // still show its text and its counts.
        edit("socialnetwork/3783/facebook/resort/posts.json", "\"type\":\"link\",\"from\":{\"id\":\"resort-page\",\"name\":\"The Resort\"},", "\"type\":\"link\",");
        openNetwork(0, 2);
        assertTrue(AppRun.texts(shown().getView()).containsAll(Arrays.asList("The Resort shared a link.", "12 likes · 0 comments")));
    }

    @Test
    public void instagramCaptionWithoutInlineCommentsAndACommentWithoutAuthor() throws Exception {
        // Two edits. The media with an empty comment list gets a caption and a count of 4. The
        // first media's comment list gets a second comment that has text but no author.
        edit("socialnetwork/3783/instagram/users/42/recents.json",
                "\"comments\":{\"count\":0,\"data\":[]}", "\"caption\":{\"text\":\"Groomed\"},\"comments\":{\"count\":4,\"data\":[]}",
                "\"text\":\"Stunning\",\"created_time\":\"1796983200\"}", "\"text\":\"Stunning\",\"created_time\":\"1796983200\"},{\"text\":\"Wow\"}");
        RecyclerView media = openNetwork(2, 1);
        // The comment without an author shows as its bare text on a new line.
        assertTrue(AppRun.texts(media.getChildAt(0)).contains("The Resort Blue sky over the glacier\ncarla Stunning\nWow"));
        // The second media row may not be laid out yet. Scrolling to it and idling lets
        // findViewHolderForAdapterPosition return its holder.
        media.scrollToPosition(1);
        AppRun.idle(500);
        // With no inline comments shown, all 4 are counted as more comments.
        assertTrue(AppRun.texts(media.findViewHolderForAdapterPosition(1).itemView).containsAll(Arrays.asList("The Resort Groomed", "See 4 more comments")));
    }

    @Test
    public void commentsOfAPostWithItsLikesOrWhyTheyCantBeShown() throws Exception {
        RecyclerView posts = openNetwork(0, 2);
        // seeComments on the first post opens the comments dialog, which comments() then finds by
        // its tag.
        posts.getChildAt(0).findViewById(R.id.seeComments).performClick();
        DialogFragment dialog = comments();
        // Waits for two rows in the dialog's own list before reading its texts.
        rows(dialog.getView(), 2);
        // The first three texts are the post's like count, then the first comment's author and its
        // text.
        assertEquals(Arrays.asList("48 likes", "Anna Skier", "Can't wait!"), AppRun.texts(dialog.getView()).subList(0, 3));
        dialog.dismiss();
        // The last post's comments, which the server doesn't have.
        posts.scrollToPosition(3);
        AppRun.idle(500);
        // Position 3 is the last post, for which the server has no comments. Its tap must end in
        // an error toast instead of a dialog.
        posts.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.seeComments).performClick();
        // A longer idle, so the failed request can return before the toast is read.
        AppRun.idle(1000);
        assertEquals(main.getString(R.string.lp_socialplus_comments_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWebNetworkOpensItsPage() throws Exception {
        // Position 3 is the Site network, which opens a web view instead of a feed.
        openSource().getChildAt(3).performClick();
        AppRun.idle(500);
        assertTrue(shown() instanceof SocialPlusNetworkOtherFragment_);
        // The WebView shadow's getLastLoadedUrl tells which page was requested, here the server's
        // web page.
        assertEquals(cms.host() + "/web/index.html", shadowOf((WebView) shown().getView().findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void dashboardTileFlipsThroughTheNetworksLikesAndFollowers() throws Exception {
        // No source is opened, because the tile is read from the dashboard the activity starts on.
        main = AppRun.startMain();
        final RecyclerView tiles = AppRun.tiles(main);
        // The set is rebuilt on every poll from each SocialPlusWidgetView among the tiles. It is
        // accepted once it holds three distinct titles, one per network that is not a web page.
        Set<String> texts = AppRun.waitFor(new Callable<Set<String>>() {
            @Override
            public Set<String> call() {
                Set<String> texts = new HashSet<>();
                SocialPlusWidgetTest.collect(tiles, texts);
                return texts.size() == 3 ? texts : null;
            }
        });
        // Each title must be that network's count. A network still showing its name would make the
        // sets differ.
        assertEquals(new HashSet<>(Arrays.asList("1,520 likes", "830 followers", "2,400 followers")), texts);
    }

}
