/*
 * Checks the push-notification, geofence and survey features end to end under Robolectric, with
 * the app talking to a CmsServer from the cms rule. A test launches the app through AppRun, runs
 * the services the app starts (registration, geofence transitions, incoming pushes) synchronously,
 * then waits on views, notifications or the request bodies the server records for a path.
 * awaitPost ties the steps to the server: it returns the latest body posted to a path once there
 * is one. Data files in the served folder are edited in place to set up empty or geofencing cases
 * before the app reads them.
 */
package fr.zenberel.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.iid.InstanceID;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.notifications.core.model.MobileUser;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;
import fr.zenberel.modules.notifications.core.push.GeofenceManager;
import fr.zenberel.modules.notifications.core.push.GeofenceTransitionsIntentService;
import fr.zenberel.modules.notifications.core.push.PushGcmListenerService;
import fr.zenberel.modules.notifications.core.push.PushManager_;
import fr.zenberel.modules.notifications.core.push.RegistrationIntentService;
import fr.zenberel.modules.notifications.ui.CategoryChooserActivity;
import fr.zenberel.modules.notifications.ui.fragment.NotificationCategoriesPagerFragment_;
import fr.zenberel.modules.survey.core.SurveyManager;
import fr.zenberel.modules.survey.ui.SurveyActivity_;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notification and survey jobs as the app runs them, against the stand-in CMS server.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NotificationSurveyJobsTest {

    @Rule
    public final AppRun.Server cms = new AppRun.Server();

    /**
     * Waits until at least one body is posted to the path and returns the latest, so earlier posts
     * to the same path do not satisfy a later check.
     */
    private String awaitPost(final String path) throws Exception {
        return AppRun.waitFor(new Callable<String>() {
            @Override
            public String call() {
                List<String> posted = cms.server.posted(path);
                return posted.isEmpty() ? null : posted.get(posted.size() - 1);
            }
        });
    }

    @Test
    public void pushRegistrationSendsTheTokenAfterTheConfiguration() throws Exception {
        // Launching leads the app to start the registration service, which is taken from the queue
        // and run synchronously.
        AppRun.launch();
        Intent registration = AppRun.startedService(RegistrationIntentService.class);
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).handleIntent();
        Context context = RuntimeEnvironment.getApplication();
        // The token is got the same way the registration does, so the expected device id matches
        // the one the service sends.
        String token = InstanceID.getInstance(context).getToken(context.getString(R.string.gcm_sender_id), "GCM", null);
        String sent = awaitPost("/push/3783/register");
        // The body is expected to hold the device id, platform, the registered categories 1 and 2,
        // and locale en; it is printed if a part is missing.
        assertTrue(sent, sent.contains("\"deviceUid\":\"" + token + "\"") && sent.contains("\"platform\":\"ANDROID\"")
                && sent.contains("\"registeredCategories\":[1,2]") && sent.contains("\"locale\":\"en\""));
    }

    @Test
    public void mainDashboardIdComesFromTheServerForTheUser() throws Exception {
        // As the dashboard asks, once the app has started.
        AppRun.startMain();
        // A one-slot array, so the anonymous callback can hand its value back to the polling code.
        final Integer[] dashboard = new Integer[1];
        PushManager_.getInstance_(RuntimeEnvironment.getApplication()).getMainDashboard(new CacheManager.CacheCallback<MobileUser>() {
            @Override
            public void onDataRetrieved(@NonNull MobileUser data, boolean fromCache, @Nullable Exception e) {
                dashboard[0] = data.getDefaultDashboardId();
            }

            @Override
            public void onDataNotRetrieved(Exception e) {
            }
        });
        // The wait ends once the callback has set the id; the user's default dashboard is 1.
        assertEquals(1, (int) AppRun.waitFor(new Callable<Integer>() {
            @Override
            public Integer call() {
                return dashboard[0];
            }
        }));
        String sent = awaitPost("/mobileuser/info");
        // The user info post names application 3783 and carries a uid field.
        assertTrue(sent, sent.contains("\"applicationId\":3783") && sent.contains("\"uid\":\""));
    }

    @Test
    public void homeBannerShowsTheLatestFlashMessageAndOpensTheMessages() throws Exception {
        final MainActivity main = AppRun.startMain();
        final View banner = main.findViewById(R.id.pushFlashViewContainer);
        // The banner becomes visible once the latest flash message has loaded.
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banner.getVisibility() == View.VISIBLE ? true : null;
            }
        });
        // Title, then message, in layout order.
        assertEquals(Arrays.asList("Snow report", "All lifts open at 8:30 this morning"), AppRun.texts(banner));
        // Tapping the banner opens the notification module's paged fragment.
        main.findViewById(R.id.pushFlashView).performClick();
        AppRun.idle(500);
        assertTrue(main.getCurrentModuleFragment() instanceof NotificationCategoriesPagerFragment_);
    }

    @Test
    public void notificationModuleShowsATabPerCategoryTheMessagesAndTheCategoryChoice() throws Exception {
        MainActivity main = AppRun.startMain();
        // The configuration's first source with the notification key; its factory opens the module
        // in the main activity.
        Source source = Config.getInstance().getFirstSourceForKey("notification");
        source.getFactory().startModule(source, main);
        // Waits until the pager is inflated, since the module is opened asynchronously.
        final View pager = AppRun.waitFor(new Callable<View>() {
            @Override
            public View call() {
                return main.findViewById(R.id.viewPager);
            }
        });
        final TabLayout tabs = main.findViewById(R.id.tabLayout);
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three tabs once the categories have loaded; the third is Events.
                return tabs.getTabCount() == 3 ? true : null;
            }
        });
        assertEquals("Events", tabs.getTabAt(2).getText());
        // The first recycler view found under the pager: the first page's list, which shows all
        // three messages.
        RecyclerView all = pager.findViewById(R.id.recyclerView);
        assertEquals(3, all.getAdapter().getItemCount());
        // Category 1 has no picture: its rows are still titled with its name.
        assertTrue(AppRun.texts(all).toString(), AppRun.texts(all).contains("Snow report"));
        // The progress bar is hidden once the messages are shown.
        assertEquals(View.GONE, pager.findViewById(R.id.progress_bar).getVisibility());

        // Its menu opens the choice of categories.
        shadowOf(main).clickMenuItem(R.id.settings);
        assertEquals(CategoryChooserActivity.class.getName(), AppRun.next(main).getComponent().getClassName());
    }

    @Test
    public void receivedPushIsShownAndItsTapOpensTheMainScreen() throws Exception {
        AppRun.startMain();
        // A push carries its id and message as string extras.
        Intent push = new Intent().putExtra("id", "1").putExtra("message", "All lifts open at 8:30 this morning");
        // Creates the listener service and delivers the push with start id 1.
        Robolectric.buildService(PushGcmListenerService.class, push).create().startCommand(0, 1);
        final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = AppRun.waitFor(new Callable<Notification>() {
            @Override
            public Notification call() {
                return shadowOf(notifications).getAllNotifications().isEmpty() ? null : shadowOf(notifications).getAllNotifications().get(0);
            }
        });
        // The intent saved in the notification's pending intent is what a tap would start.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity_.class.getName(), tap.getComponent().getClassName());
        // The push's string id "1" arrives in the tap intent as the long 1.
        assertEquals(1L, tap.getLongExtra("pushId", 0));
        assertEquals(1, ((NotificationMessage) tap.getSerializableExtra("pushMessage")).getCategory());

        // A second push leaves the first one's tap working.
        Intent second = new Intent().putExtra("id", "2").putExtra("message", "Torchlight descent on Saturday at 6 pm");
        // A second push with another id and start id 2.
        Robolectric.buildService(PushGcmListenerService.class, second).create().startCommand(0, 2);
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(notifications).getAllNotifications().size() == 2 ? true : null;
            }
        });
        // The first notification's pending intent is still live and still carries push 1, not push
        // 2.
        assertFalse(shadowOf(shown.contentIntent).isCanceled());
        assertEquals(1L, shadowOf(shown.contentIntent).getSavedIntent().getLongExtra("pushId", 0));
    }

    @Test
    public void messagesArrivingOnTheEmptyNotificationScreenAreShown() throws Exception {
        // An unedited serve gives the data folder, in which the notification messages file is
        // found.
        Path messages = cms.serve().toPath().resolve("push/3783/android.json");
        byte[] stored = Files.readAllBytes(messages);
        // An empty list makes the module show its empty state; the original bytes are kept to put
        // back.
        Files.write(messages, "[]".getBytes(StandardCharsets.UTF_8));
        final MainActivity main = AppRun.startMain();
        Source source = Config.getInstance().getFirstSourceForKey("notification");
        source.getFactory().startModule(source, main);
        final View empty = AppRun.waitFor(new Callable<View>() {
            @Override
            public View call() {
                View text = main.findViewById(R.id.no_notif_tv);
                return text != null && text.getVisibility() == View.VISIBLE ? text : null;
            }
        });

        // Restored, so that the reload the push brings on finds the three categories' messages.
        Files.write(messages, stored);
        Intent push = new Intent().putExtra("id", "1").putExtra("message", "All lifts open at 8:30 this morning");
        Robolectric.buildService(PushGcmListenerService.class, push).create().startCommand(0, 1);
        final TabLayout tabs = main.findViewById(R.id.tabLayout);
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabs.getTabCount() == 3 ? true : null;
            }
        });
        // Gives the empty view and the pager time to change their visibility after the tabs
        // arrive.
        AppRun.idle(200);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.viewPager).getVisibility());
    }

    @Test
    public void zoneEnteredNotifiesAndReportsTheZone() throws Exception {
        // Geofencing is switched on by inserting its flag before the marker.
        cms.serve("<multipleVersions>", "<geopush>true</geopush><multipleVersions>");
        Application application = RuntimeEnvironment.getApplication();
        // Granted before the start, so that the zones are set up without asking for the location.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppRun.startMain();
        // Gives the app a second to register the zones.
        AppRun.idle(1000);

        Location inZone = new Location(LocationManager.GPS_PROVIDER);
        // A point inside zone 10 of the served data, dated now.
        inZone.setLatitude(45.9237);
        inZone.setLongitude(6.8694);
        inZone.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(inZone);
        // The location change leads the app to start the transition service, which is then run
        // synchronously.
        Intent transition = AppRun.startedService(GeofenceTransitionsIntentService.class);
        Robolectric.buildIntentService(GeofenceTransitionsIntentService.class, transition).handleIntent();

        NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // The zone's notification is posted with id 10, the zone's id.
        assertEquals("Welcome to the ski area", shadowOf(shadowOf(notifications).getNotification(10)).getContentText());
        // The location update reports the entered zone.
        String sent = awaitPost("/mobileuser/updatelocation");
        assertTrue(sent, sent.contains("\"zones\":[10]"));
    }

    @Test
    public void geoPushAsksForTheLocationOnce() throws Exception {
        // Geofencing is on but no permission was granted, so the main screen asks for the
        // location.
        cms.serve("<multipleVersions>", "<geopush>true</geopush><multipleVersions>");
        MainActivity main = AppRun.startMain();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Both permissions are denied in the result.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // After a refusal the app does not ask again.
        assertFalse(GeofenceManager.canAskForGeoPush());
    }

    @Test
    public void surveyListOpensAnUnansweredSurvey() throws Exception {
        MainActivity main = AppRun.startMain();
        // Opens the survey module from the configuration's first survey source.
        Source source = Config.getInstance().getFirstSourceForKey("survey");
        source.getFactory().startModule(source, main);
        final RecyclerView list = AppRun.waitFor(new Callable<RecyclerView>() {
            @Override
            public RecyclerView call() {
                RecyclerView list = main.getCurrentModuleFragment().getView() == null ? null
                        : (RecyclerView) main.getCurrentModuleFragment().getView().findViewById(R.id.recyclerView);
                // The list is ready once it shows its two rows; until then, or while the fragment
                // has no view, the wait goes on.
                return list != null && list.getChildCount() == 2 ? list : null;
            }
        });
        // The first row shows only its title.
        assertEquals(Arrays.asList("Your stay"), AppRun.texts(list.getChildAt(0)));
        list.getChildAt(0).performClick();
        Intent survey = AppRun.next(main);
        assertEquals(SurveyActivity_.class.getName(), survey.getComponent().getClassName());
        // Tapping it opens the survey screen for survey 201 alone.
        assertEquals(Collections.singletonList(201), survey.getIntegerArrayListExtra("ids"));
    }

    @Test
    public void surveyOfTheConfigurationRunsAtStartThenTheAppOpens() throws Exception {
        // A survey whose window starts at 0, so it is current at launch and the splash opens it
        // first.
        cms.serve("<multipleVersions>", "<splashscreen><surveys><survey id=\"202\" startDate=\"0\" endDate=\"4102444800000\""
                + " type=\"NORMAL\" order=\"1\"/></surveys></splashscreen><multipleVersions>");
        Activity splash = AppRun.launch();
        Intent next = AppRun.next(splash);
        assertEquals(SurveyActivity_.class.getName(), next.getComponent().getClassName());
        final Activity survey = AppRun.start(next);
        // The close button is clicked once it is visible.
        final View close = AppRun.waitFor(new Callable<View>() {
            @Override
            public View call() {
                View button = survey.findViewById(R.id.button);
                return button != null && button.getVisibility() == View.VISIBLE ? button : null;
            }
        });
        close.performClick();
        // Closing posts the answer for survey 202 to the server.
        awaitPost("/application/3783/survey/202");
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The survey screen finishes after the answer is sent.
                return survey.isFinishing() ? true : null;
            }
        });
        // Survey 202 is recorded as answered, so it is not offered again.
        assertTrue(SurveyManager.isAlreadyAnswered(202));
    }
}
