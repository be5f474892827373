/*
 * Reads feeds and comments through SocialPlusManager against a CMS server started for each test,
 * and checks the fields its converters fill on each item. Each test builds a Network, asks the
 * manager with CacheStrategy.ASYNC_ONLY and blocks on a Result callback, which pumps the main
 * looper until a reply arrives. start must run before any request: it starts the server, points
 * the Facebook Graph address at it through a system property and gets the manager, while stop
 * clears the property and stops the server.
 */
package fr.zenberel.modules.socialplus;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.StandInCms;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.AppIdParser;
import fr.zenberel.modules.socialplus.core.SocialPlusManager;
import fr.zenberel.modules.socialplus.core.SocialPlusManager_;
import fr.zenberel.modules.socialplus.core.model.Comment;
import fr.zenberel.modules.socialplus.core.model.FacebookItem;
import fr.zenberel.modules.socialplus.core.model.InstagramItem;
import fr.zenberel.modules.socialplus.core.model.Item;
import fr.zenberel.modules.socialplus.core.model.Network;
import fr.zenberel.modules.socialplus.core.model.TwitterItem;

import java.util.List;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cms.CmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feeds, comments and their converters, read from the stand-in CMS server's data.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialPlusFeedsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private CmsServer server;
    private SocialPlusManager manager;

    /**
     * Collects one callback: done is set on either path, so data stays null when retrieval fails
     * and await returns null rather than waiting on.
     */
    private static class Result<T> implements CacheManager.CacheCallback<T> {
        T data;
        boolean done;

        @Override
        public void onDataRetrieved(T data, boolean fromCache, Exception e) {
            this.data = data;
            done = true;
        }

        @Override
        public void onDataNotRetrieved(Exception e) {
            done = true;
        }

        /**
         * Polls at most 500 times at 10 ms, about five seconds, idling the main looper each round
         * so callbacks posted to it run; if done is still false the assertion fails.
         */
        T await() throws InterruptedException {
            for (int i = 0; i < 500 && !done; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(done);
            return data;
        }
    }

    /**
     * Only the type and the English key vary; the other constructor arguments are the same for
     * every network here.
     */
    static Network network(Network.Type type, String key) {
        LocalizedString localizedKey = new LocalizedString();
        localizedKey.put("en", key);
        return new Network(type, localizedKey, 1, null, null, 0, 0, null, null);
    }

    /**
     * The stand-in server as the application is pointed at it, with an empty cache.
     */
    static CmsServer startServer(Context context) throws Exception {
        // The boot app id is set once the server is up, and the cache database is closed, before
        // the caller uses the manager.
        CmsServer server = StandInCms.start(context);
        AppIdParser.setBootAppId();
        CacheManager_.getInstance_(context).closeDb();
        return server;
    }

    @Before
    public void start() throws Exception {
        server = startServer(context);
        // The Graph address is the server root, which is why the link post's expected picture
        // address starts with rootUrl.
        System.setProperty("zenberel.facebookGraphUrl", server.rootUrl());
        manager = SocialPlusManager_.getInstance_(context);
    }

    @After
    public void stop() {
        // System properties are JVM-wide, so the property is cleared or it would reach later
        // tests.
        System.clearProperty("zenberel.facebookGraphUrl");
        server.stop();
    }

    private List<? extends Item> items(Network network) throws InterruptedException {
        Result<List<? extends Item>> result = new Result<>();
        manager.retrieveItems(network, CacheStrategy.ASYNC_ONLY, result);
        return result.await();
    }

    private List<Comment> comments(Network network, String itemId) throws InterruptedException {
        // A TwitterItem only carries the id here; the comments are expected by the network's type,
        // Facebook or Instagram, not by the item's class.
        Item item = new TwitterItem();
        item.setId(itemId);
        Result<List<Comment>> result = new Result<>();
        manager.retrieveComments(network, item, CacheStrategy.ASYNC_ONLY, result);
        return result.await();
    }

    /**
     * Image addresses are expected under the server root, so expectations follow the running
     * server.
     */
    private String image(String name) {
        return server.rootUrl() + "/images/socialplus/" + name;
    }

    @Test
    public void facebookPostsGetTheirPhotoTheGraphPictureOrNone() throws Exception {
        List<? extends Item> items = items(network(Network.Type.FACEBOOK, "resort"));
        // Four posts: a photo, a shared link, a status without object, and a photo whose detail
        // request fails.
        assertEquals(4, items.size());
        FacebookItem photo = (FacebookItem) items.get(0);
        assertEquals("resort-page", photo.getFromId());
        assertEquals("The Resort", photo.getFrom());
        assertEquals(new DateTime("2026-12-10T09:30:00Z").getMillis(), photo.getPublishDate().getMillis());
        assertEquals(2, photo.getCommentsCount());
        assertEquals(48, photo.getLikesCount());
        assertEquals(image("photo.png"), photo.getImageUrl());
        // The photo keeps its width and height as read, 64 and 48.
        assertEquals(64, photo.getImageWidth());
        assertEquals(48, photo.getImageHeight());
        // A post without text shows its story; a post that is no photo shows its object's picture.
        FacebookItem link = (FacebookItem) items.get(1);
        assertEquals("The Resort shared a link.", link.getMessage());
        assertEquals(server.rootUrl() + "/9002/picture", link.getImageUrl());
        // The Graph picture's height is expected as WRAP_CONTENT rather than a number.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, link.getImageHeight());
        // Neither a post without object nor a photo whose detail fails get a picture.
        FacebookItem status = (FacebookItem) items.get(2);
        assertNull(status.getImageUrl());
        assertEquals(0, status.getCommentsCount());
        assertEquals(1, status.getLikesCount());
        assertNull(items.get(3).getImageUrl());
    }

    @Test
    public void tweetsKeepTheirAuthorCountsAndMedia() throws Exception {
        List<? extends Item> items = items(network(Network.Type.TWITTER, "resort"));
        assertEquals(2, items.size());
        TwitterItem tweet = (TwitterItem) items.get(0);
        assertEquals("7001", tweet.getId());
        assertEquals("The Resort", tweet.getFrom());
        assertEquals("resort", tweet.getUsername());
        assertEquals(image("avatar.png"), tweet.getIconUrl());
        assertEquals(new DateTime("2026-12-11T16:00:00Z").getMillis(), tweet.getPublishDate().getMillis());
        assertEquals(5, tweet.getRetweetCount());
        assertEquals(21, tweet.getFavoriteCount());
        assertEquals(image("photo.png"), tweet.getImageUrl());
        assertEquals(64, tweet.getImageWidth());
        assertNull(items.get(1).getImageUrl());
    }

    @Test
    public void instagramMediaCarryTheirCaptionLikesAndFirstComments() throws Exception {
        // The key is cut at its first colon: the user is 42.
        List<? extends Item> items = items(network(Network.Type.INSTAGRAM, "42:resort"));
        assertEquals(2, items.size());
        InstagramItem media = (InstagramItem) items.get(0);
        assertEquals("The Resort", media.getFrom());
        assertEquals(image("avatar.png"), media.getIconUrl());
        // The publish time is compared as epoch milliseconds.
        assertEquals(1796979600000L, media.getPublishDate().getMillis());
        assertEquals("Blue sky over the glacier", media.getMessage());
        assertEquals(image("photo.png"), media.getImageUrl());
        assertEquals(48, media.getImageHeight());
        assertEquals(37, media.getLikesCount());
        assertEquals(3, media.getCommentsCount());
        // The media reports 3 comments but carries only the first one, so count and list size
        // differ; all three come from the comments request.
        assertEquals(1, media.getComments().size());
        assertEquals("carla", media.getComments().get(0).getUsername());
        assertEquals("Stunning", media.getComments().get(0).getMessage());
        InstagramItem plain = (InstagramItem) items.get(1);
        assertNull(plain.getMessage());
        assertEquals(0, plain.getLikesCount());
        // A media without comments gets an empty list, not null, so callers can test isEmpty()
        // directly.
        assertTrue(plain.getComments().isEmpty());
    }

    @Test
    public void commentsOfAFacebookPostAndOfAnInstagramMedia() throws Exception {
        List<Comment> facebook = comments(network(Network.Type.FACEBOOK, "resort"), "resort_1");
        // Two comments come back for "resort_1", as many as the first post's comment count.
        assertEquals(2, facebook.size());
        assertEquals("Anna Skier", facebook.get(0).getFrom());
        assertEquals("Can't wait!", facebook.get(0).getMessage());
        assertEquals(new DateTime("2026-12-10T10:00:00Z").getMillis(), facebook.get(0).getPublishDate().getMillis());
        assertEquals(3, facebook.get(0).getLikeCount());
        // Instagram names the author in full and gives no likes.
        List<Comment> instagram = comments(network(Network.Type.INSTAGRAM, "42:resort"), "m1");
        assertEquals(3, instagram.size());
        assertEquals("Carla Climber", instagram.get(0).getFrom());
        assertEquals(1796983200000L, instagram.get(0).getPublishDate().getMillis());
        // A like count of -1 marks that Instagram gives no likes, kept apart from a real zero.
        assertEquals(-1, instagram.get(0).getLikeCount());
    }
}
