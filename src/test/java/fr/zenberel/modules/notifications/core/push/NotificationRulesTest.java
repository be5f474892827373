/*
 * Checks push and notification rules against the CMS server started before each test and stopped
 * after: when a push token is posted again, which flash message is shown as unread, how an
 * unticked category is stored and left out of the next registration, and what entering and leaving
 * a zone notifies and reports. awaitPosts picks out the registration bodies for one token, since
 * the app of an earlier test may still post its own. Each test waits on the server or the main
 * looper, because posts and list loads finish after the call that starts them.
 */
package fr.zenberel.modules.notifications.core.push;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import com.google.android.gms.location.Geofence;

import fr.zenberel.modules.common.StandInCms;
import fr.zenberel.modules.notifications.core.NotificationManager_;
import fr.zenberel.modules.notifications.ui.CategoryChooserActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cms.CmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules of push registration, flash messages, category choice and zones, against the stand-in CMS
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationRulesTest {

    /**
     * Path of push registrations; awaitPosts filters its bodies by token.
     */
    private static final String REGISTER = "/push/3783/register";

    private final Context context = RuntimeEnvironment.getApplication();
    private CmsServer server;

    @Before
    public void start() throws Exception {
        server = StandInCms.start(context);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The registrations that carry the given token: an earlier test's app may still register its own. */
    private List<String> awaitPosts(String token, int count) throws InterruptedException {
        // Up to 500 rounds of 10 ms. The list found so far comes back even if it is short, so
        // callers check the size: asking for 3 when only 2 ever arrive waits about 5 seconds and
        // returns 2.
        List<String> posts = new ArrayList<>();
        for (int i = 0; i < 500 && posts.size() < count; i++) {
            Thread.sleep(10);
            // posted returns every body on each call, so the list is rebuilt each round; without
            // the clear, bodies would be counted again.
            posts.clear();
            for (String post : server.posted(REGISTER)) {
                if (post.contains("\"deviceUid\":\"" + token + "\"")) {
                    posts.add(post);
                }
            }
        }
        return posts;
    }

    @Test
    public void sameTokenIsSentAgainOnlyAfter72Hours() throws Exception {
        PushManager_ pushManager = PushManager_.getInstance_(context);
        pushManager.setRegistrationId("token-1");
        // A token set for the first time is posted at once.
        assertEquals(1, awaitPosts("token-1", 1).size());
        SharedPreferences preferences = context.getSharedPreferences("GCMPreference", Context.MODE_PRIVATE);
        // The send date is stored once the server has answered.
        for (int i = 0; i < 500 && preferences.getLong("PREFERENCE_SEND_DATE", 0) == 0; i++) {
            Thread.sleep(10);
        }

        // Sent a moment ago: not again.
        pushManager.setRegistrationId("token-1");
        // Sent 73 hours ago: again.
        preferences.edit()
                .putLong("PREFERENCE_SEND_DATE", System.currentTimeMillis() - 73 * 3600 * 1000L).commit();
        pushManager.setRegistrationId("token-1");
        // Asking for 3 makes the wait run its full length; finding 2 proves the middle call posted
        // nothing and the last one did.
        assertEquals(2, awaitPosts("token-1", 3).size());
    }

    @Test
    public void flashBannerShowsTheLatestUnreadFlashMessage() {
        NotificationManager_ manager = NotificationManager_.getInstance_(context);
        // The flash checks follow straight away, so the messages must be loaded by the time this
        // call returns true.
        assertTrue(manager.retrieveMessages());
        // Message 2 is the latest but not a flash; 1 is newer than 3.
        assertEquals(1, manager.getMostRecentFlashMessage().getId());
        // Once the newest flash is read, the next unread flash, 3, takes its place.
        manager.markAsRead(manager.getMostRecentFlashMessage());
        assertEquals(3, manager.getMostRecentFlashMessage().getId());
        manager.markAllMessagesAsRead();

        // Read state outlives a refresh from the server.
        NotificationManager_ other = NotificationManager_.getInstance_(context);
        other.retrieveMessages();
        assertNull(other.getMostRecentFlashMessage());
    }

    @Test
    public void unselectedCategoryIsStoredAndLeftOutOfTheRegistration() throws Exception {
        PushManager_.getInstance_(context).setRegistrationId("token-2");
        // Before any choice both categories, 1 and 2, are registered.
        assertTrue(awaitPosts("token-2", 1).get(0).contains("\"registeredCategories\":[1,2]"));

        Activity activity = Robolectric.buildActivity(CategoryChooserActivity.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        // The categories load in the background; this polls up to about 5 seconds, running the
        // main looper, until the list has rows.
        for (int i = 0; i < 500 && list.getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getCount());
        // Category 1, "Snow report", switched off.
        list.performItemClick(null, 0, 0);
        // Validate stores the choice and starts a new registration.
        shadowOf(activity).clickMenuItem(fr.zenberel.modules.common.R.id.validate);

        // The unticked category is kept as a list of long ids.
        assertEquals(Collections.singletonList(1L), NotificationManager_.getInstance_(context).getNotSelectedCategoryIds());
        // The second body for this token is the one sent after validating.
        String body = awaitPosts("token-2", 2).get(1);
        assertTrue(body, body.contains("\"registeredCategories\":[2]") && body.contains("\"enabled\":true"));
    }

    @Test
    public void enteringAndLeavingAZoneNotifiesAndReportsTheZones() throws Exception {
        GeofenceManager zones = GeofenceManager_.getInstance_(context);
        // The first event finds a new zone list: it registers the fences only.
        zones.enter(fence("10"));
        assertEquals(0, server.posted("/mobileuser/updatelocation").size());

        // The same fence again now notifies under id 10, matching the fence's request id "10", and
        // posts the zones the device is in.
        zones.enter(fence("10"));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Welcome to the ski area", shadowOf(shadowOf(notifications).getNotification(10)).getContentText());
        assertTrue(server.posted("/mobileuser/updatelocation").get(0).contains("\"zones\":[10]"));

        // Leaving replaces the notification under the same id with the farewell text and posts an
        // empty zone list.
        zones.exit(fence("10"));
        assertEquals("See you soon on the slopes", shadowOf(shadowOf(notifications).getNotification(10)).getContentText());
        assertTrue(server.posted("/mobileuser/updatelocation").get(1).contains("\"zones\":[]"));
    }

    private static List<Geofence> fence(String id) {
        // Wraps a single fence that carries only its request id, the list form that enter and exit
        // take.
        return Collections.singletonList(new Geofence.Builder().setRequestId(id).build());
    }
}
