/*
 * Runs the app under Robolectric against a local CMS server started for each test, checking
 * startup end to end. It starts the Application, the splash and the main screen through AppRun's
 * helpers, drives the ad, update, push and dashboard flows, and reads what the app posted to the
 * server. Each test serves its own configuration changes before launching, since the app reads
 * them at start; waiting is done by polling helpers and not by fixed sleeps where possible.
 */
package fr.zenberel.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.app.ad.AdService;
import fr.zenberel.app.dashboard.DashboardPagerFragment;
import fr.zenberel.app.dashboard.DashboardPagerFragment_;
import fr.zenberel.modules.article.ui.ArticleFragment_;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.dashboard.WidgetGridAdapter;
import fr.zenberel.modules.common.dashboard.WidgetWrapper;
import fr.zenberel.modules.common.utils.StorageUtil;
import fr.zenberel.modules.menu.ui.SlidingMenuFragment;
import fr.zenberel.modules.notifications.ui.fragment.NotificationHomeFragment_;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's jobs as it starts: its Application from the manifest, the launcher activity and the
 * stand-in CMS server.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppJobsTest {

    /**
     * A JUnit rule, so every test gets its own server and its own served files.
     */
    @Rule
    public final AppRun.Server cms = new AppRun.Server();

    @Test
    public void applicationStartsItsServicesAndModules() {
        AbstractApplication application = (AbstractApplication) RuntimeEnvironment.getApplication();
        assertTrue(application instanceof CMSApplication_);
        // The Application was created once for this run, so the launch counter reads 1.
        assertEquals(1, application.getLaunchCount());
        // 3783 is the app id of the configuration read at start; the file and push paths below use
        // the same number.
        assertEquals(3783, ClientConfig.getInstance().appId);
        assertTrue(Hawk.isBuilt());
        // containsAll, so more registered modules don't break the test, but a missing one does.
        assertTrue(application.getModuleFactories().keySet().containsAll(Arrays.asList("article", "dynamic",
                "favourites", "notification", "rss", "runwaymap", "socialplus", "video", "web", "settings",
                "slidingmenu", "dashboard", "survey", "newsletter")));
    }

    @Test
    public void splashLoadsTheServerConfigurationThenOpensTheMainScreen() throws Exception {
        Activity splash = AppRun.launch();
        // The splash starts exactly one activity next; its class shows where startup ends.
        Intent next = AppRun.next(splash);
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself, so Back doesn't return to it.
        assertTrue(splash.isFinishing());
        // The server's copy names the server's own address.
        String host = cms.host();
        // The configuration in use is the one the server returned, not the one bundled in the app.
        assertTrue(Config.getInstance().getTheme().navigationBarLogoUrl.startsWith(host));
    }

    @Test
    public void theMainScreenDueWhileTheNewConfigurationLoadsOpensOnceItIsLoaded() throws Exception {
        Activity splash = AppRun.launch();
        // The served configuration is new (it names the server by its port): once it is installed
        // the splash loads it; Config's lock, held here, keeps that load going past the splash's 7 s.
        File installed = StorageUtil.privateFile(splash, "data_3783.xml");
        // Polls every 50 ms for at most 600 rounds, about 30 seconds, for the new configuration
        // file to be written.
        for (int i = 0; i < 600 && !installed.exists(); i++) {
            Thread.sleep(50);
        }
        // A short pause after the file appears, so the splash's load has begun before the lock is
        // taken.
        Thread.sleep(200);
        synchronized (Config.class) {
            // 7500 ms runs past the splash's 7 s limit while the lock is held.
            AppRun.idle(7500);
        }
        // Even past the limit the main screen still follows once the load ends.
        assertEquals(MainActivity_.class.getName(), AppRun.next(splash).getComponent().getClassName());
    }

    @Test
    public void adImageIsFetchedShownOnTheSplashAndBackInTheApp() throws Exception {
        // The ad window runs from a minute before now to an hour after, so it is live whenever the
        // splash checks it.
        long now = System.currentTimeMillis();
        cms.serve("<multipleVersions>", "<ad><url>http://127.0.0.1:8080/images/icon.png</url>"
                + "<link>http://127.0.0.1:8080/web/index.html</link><startDate>" + (now - 60000) + "</startDate>"
                + "<endDate>" + (now + 3600000) + "</endDate><displayingTime>3000</displayingTime>"
                + "<backInAppEnabled>true</backInAppEnabled><version>2</version><minDisplayInterval>0</minDisplayInterval>"
                + "</ad><multipleVersions>");
        final Activity splash = AppRun.launch();
        Intent fetch = AppRun.startedService(AdService.class);
        // Runs the service's work on this thread, so the image is on disk when the next line
        // checks.
        Robolectric.buildIntentService(AdService.class, fetch).handleIntent();
        // The stored file name carries the ad's version, 2 here.
        assertTrue(new File(splash.getExternalFilesDir(null), "ads/interstitial_2").exists());

        final View close = splash.findViewById(R.id.close_button);
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Returns null until the close button becomes visible, which happens once the ad
                // is shown.
                return close.getVisibility() == View.VISIBLE ? true : null;
            }
        });
        // A tap on the ad opens its link.
        splash.findViewById(R.id.clickable_area).performClick();
        // The link is expected on the running server's own host.
        assertEquals(cms.host() + "/web/index.html", AppRun.next(splash).getDataString());
        // Closing the ad goes on to the main screen.
        close.performClick();
        Intent main = AppRun.next(splash);
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());

        // The first resume shows no ad; coming back to the app does.
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class, main).setup();
        // No ad on the first resume after the splash already showed one.
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
        // A few milliseconds pass so the later resume is strictly after the first.
        Thread.sleep(5);
        // Pause then resume stands for leaving and coming back, which with a minimum interval of 0
        // brings the ad back.
        controller.pause().resume();
        Intent inApp = AppRun.next(controller.get());
        assertEquals(AdActivity_.class.getName(), inApp.getComponent().getClassName());
        // It shows the fetched image for its time, then closes.
        final Activity ad = AppRun.start(inApp);
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The ad activity closes by itself after its displaying time.
                return ad.isFinishing() ? true : null;
            }
        });
        // The image fetched earlier is what the ad shows.
        assertNotNull(((ImageView) ad.findViewById(R.id.image)).getDrawable());
    }

    @Test
    public void mainScreenShowsToolbarBarsDrawerAndHomeOffersTheUpdateAndOpensAPush() throws Exception {
        // Serving a newer Android version number makes this build obsolete, which brings up the
        // update dialog.
        File data = cms.serve("<multipleVersions>", "<lastVersionAndroid>2.0</lastVersionAndroid><multipleVersions>");
        MainActivity main = AppRun.startMain();
        assertNotNull(((Toolbar) main.findViewById(R.id.toolbar)).getNavigationIcon());
        List<String> bar = new ArrayList<>();
        ViewGroup bottomBar = main.findViewById(R.id.bottomBar);
        for (int i = 0; i < bottomBar.getChildCount(); i++) {
            // Each bottom bar entry's first child carries its label as the content description.
            bar.add(String.valueOf(((ViewGroup) bottomBar.getChildAt(i)).getChildAt(0).getContentDescription()));
        }
        // Order matters: the entries must follow the configuration's order.
        assertEquals(Arrays.asList("Home", "News", "Videos", "Favourites"), bar);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.nav_drawer_container) instanceof SlidingMenuFragment);
        assertTrue(main.getCurrentModuleFragment() instanceof HomeFragment_);

        // The latest dialog is the update prompt opened while the main screen started.
        TextView update = ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle);
        assertEquals(main.getString(R.string.rest_errorObsoleteVersion), update.getText().toString());

        // A push tapped by its id opens what its message points to.
        Files.write(new File(data, "push/3783/android/43.json").toPath(),
                "{\"id\":43,\"type\":\"ARTICLE\",\"args\":{\"id\":\"2\"}}".getBytes(StandardCharsets.UTF_8));
        final MainActivity pushed = Robolectric.buildActivity(MainActivity_.class,
                MainActivity_.intent(main).pushId(43L).get()).setup().get();
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pushed.getCurrentModuleFragment() instanceof ArticleFragment_ ? true : null;
            }
        });
        // The article receives the id carried in the push's args.
        assertEquals("2", pushed.getCurrentModuleFragment().getArguments().getString("id"));
    }

    @Test
    public void homeShowsTheLaunchModuleTheNotificationBannerAndTheTopIcons() throws Exception {
        MainActivity main = AppRun.startMain();
        List<Class<?>> shown = new ArrayList<>();
        // The home screen's child fragments in the order they were added.
        for (Fragment fragment : main.getCurrentModuleFragment().getChildFragmentManager().getFragments()) {
            shown.add(fragment.getClass());
        }
        // Dashboard first, then the notification banner, then the top icons.
        assertEquals(Arrays.<Class<?>>asList(DashboardPagerFragment_.class, NotificationHomeFragment_.class,
                TopNavigationFragment.class), shown);
    }

    @Test
    public void dashboardShowsItsTilesSendsItsLayoutRefreshesAndOpensATile() throws Exception {
        MainActivity main = AppRun.startMain();
        RecyclerView tiles = AppRun.tiles(main);
        // The configuration's widgets shown on the dashboard, in order, then the add tile.
        List<Long> sources = new ArrayList<>();
        for (WidgetWrapper tile : ((WidgetGridAdapter) tiles.getAdapter()).getItems()) {
            sources.add(tile.getSource().getId());
        }
        // Tile sources in dashboard order: source 105 gives two tiles, and -100 is the add tile at
        // the end.
        assertEquals(Arrays.asList(101L, 105L, 105L, 108L, 107L, 102L, 106L, -100L), sources);
        String sent = AppRun.waitFor(new Callable<String>() {
            @Override
            public String call() {
                // Polls the server's record of posts until the app has sent its tile layout.
                List<String> posted = cms.server.posted("/mobileuser/dashboard/tiles/save");
                return posted.isEmpty() ? null : posted.get(0);
            }
        });
        // The body is passed as the failure message, so a failing check shows what was sent.
        assertTrue(sent, sent.contains("\"appId\":\"3783\""));

        // Child 1 is the second tile, from source 105.
        tiles.getChildAt(1).performClick();
        AppRun.idle(500);
        // The opened module reports the same source id as the tile.
        assertEquals(105, ((AbstractModuleFragment) main.getCurrentModuleFragment()).getSourceId());
        // Back returns to home so the dashboard can be refreshed below.
        main.onBackPressed();
        AppRun.idle(500);

        // Pulled to refresh, the server's configuration with a second dashboard gives two tabbed
        // pages, and the server's choice of main dashboard is shown.
        final DashboardPagerFragment pages = (DashboardPagerFragment) main.getCurrentModuleFragment()
                .getChildFragmentManager().getFragments().get(0);
        // Adds a second dashboard with one tile; its arrival shows as a second page.
        File data = cms.serve("</data>", "<sub-dashboard id=\"2\" reference=\"2\" name=\"Summer\"><widgets>"
                + "<widget id=\"20\" source=\"103\" title=\"favourites\" renderView=\"0\" showOnDashboard=\"true\""
                + " visible=\"true\" width=\"6\" height=\"6\" order=\"1\"/></widgets></sub-dashboard></data>");
        // The user info names dashboard 2 as the main one, so the pager should move to it.
        Files.write(new File(data, "mobileuser/info.json").toPath(), "{\"defaultdashboardId\": 2}".getBytes(StandardCharsets.UTF_8));
        final ViewPager pager = pages.getView().findViewById(R.id.pager);
        // A refresh fetches the configuration and user info again, without restarting the screen.
        pages.onRefresh();
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter().getCount() == 2 ? true : null;
            }
        });
        // Tabs show once there is more than one dashboard.
        assertEquals(View.VISIBLE, pages.getView().findViewById(R.id.tabLayout).getVisibility());
        pages.onResume();
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Page 1 is the second dashboard, the one the server named.
                return pager.getCurrentItem() == 1 ? true : null;
            }
        });
    }
}
