/*
 * Checks the app's start-up and main-screen rules under Robolectric, each test against a fresh
 * CmsServer that the cms rule serves from an edited copy of the CMS data. A test rewrites the
 * served configuration with cms.serve, launches the app through AppRun, and asserts on the intent
 * the splash starts next, the dashboards kept in Hawk, the views' state or the bodies posted to
 * the server. The rule resets the app's singletons before each test, so nothing stored by one test
 * reaches the next. Within one test, though, calls build on each other: a later launch sees the ad
 * time, answers and dashboards left by earlier steps.
 */
package fr.zenberel.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.app.ad.AdManager_;
import fr.zenberel.app.ad.AdService;
import fr.zenberel.app.config.ConfigLoaderManager;
import fr.zenberel.app.config.ConfigLoaderManager_;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.dashboard.DashboardAppendActivity;
import fr.zenberel.modules.common.dashboard.WidgetGridAdapter;
import fr.zenberel.modules.common.dashboard.data.DashboardManager;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.tutorial.ui.TutorialActivity;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the app's start rests on: the splash's next step, the configuration update, the ad's
 * window and interval, the bottom bar, back, and the dashboard's grid and customisation.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppRulesTest {

    /**
     * Before each test this resets the singletons, makes the Application, and serves a new
     * temporary copy of the data; after it, the server stops and the copy is deleted.
     */
    @Rule
    public final AppRun.Server cms = new AppRun.Server();

    /**
     * Builds an ad block to put in place of the configuration's "<multipleVersions>" marker,
     * ending with the marker again so that the rest of the file stays the same. Start and end are
     * epoch milliseconds and the interval is in minutes: ad(now - 60000, now + 3600000, 60) is an
     * ad that began a minute ago, ends in an hour and waits an hour between two showings.
     */
    private static String ad(long start, long end, long interval) {
        return "<ad><url>http://127.0.0.1:8080/images/icon.png</url><startDate>" + start + "</startDate><endDate>"
                + end + "</endDate><displayingTime>1000</displayingTime><version>3</version><minDisplayInterval>"
                + interval + "</minDisplayInterval></ad><multipleVersions>";
    }

    @Test
    public void splashTakesTheAdThenTutorialThenSurveysThenFirstCustomisationThenMain() throws Exception {
        // Taken once, so that the survey's window and the ad's window share one reference time.
        long now = System.currentTimeMillis();
        // The survey runs from a minute ago to an hour ahead, so it is current at every launch in
        // this test; the tutorial has one English screen.
        String steps = "<splashscreen><surveys><survey id=\"7\" type=\"form\" order=\"1\" startDate=\"" + (now - 60000)
                + "\" endDate=\"" + (now + 3600000) + "\"/></surveys><tutorial id=\"1\"><screen lang=\"en\"><name>tutorial.png</name>"
                + "<url>http://127.0.0.1:8080/images/icon.png</url></screen></tutorial></splashscreen>";
        // Replaces the dashboard's customization attribute with the same value plus first-launch
        // customisation.
        String customisable = "customization=\"EDIT\" customizableOnFirstLaunch=\"true\"";

        // Each pair is a text and its replacement. The marker gets the splash steps and a current
        // ad with a 60-minute interval, and the dashboard becomes customisable on first launch.
        cms.serve("<multipleVersions>", steps + ad(now - 60000, now + 3600000, 60), "customization=\"EDIT\"", customisable);
        // The splash starts AdService; its intent is taken from the started-services queue before
        // the service is run.
        Activity splash = AppRun.launch();
        Intent fetch = AppRun.startedService(AdService.class);
        // Runs the service's work synchronously, so the ad image is cached before the splash moves
        // on.
        Robolectric.buildIntentService(AdService.class, fetch).handleIntent();
        // Once the splash goes past the ad, the first screen it opens is the tutorial.
        Intent afterAd = AppRun.next(splash);
        assertTrue(AdManager_.getInstance_(RuntimeEnvironment.getApplication()).isImageInCache());
        assertEquals(TutorialActivity.class.getName(), afterAd.getComponent().getClassName());

        // The ad was shown less than its interval ago: from here on, no ad.
        cms.serve("<multipleVersions>", steps.replaceAll("<tutorial.*</tutorial>", "") + ad(now - 60000, now + 3600000, 60),
                "customization=\"EDIT\"", customisable);
        // Same ad, but it was shown moments ago with a 60-minute interval, and the tutorial is
        // gone, so the surveys come first.
        Intent survey = AppRun.next(AppRun.launch());
        assertEquals("fr.zenberel.modules.survey.ui.SurveyActivity_", survey.getComponent().getClassName());
        // The survey screen gets the ids of the current surveys, here only 7.
        assertEquals(Arrays.asList(7), survey.getIntegerArrayListExtra("ids"));

        // The data is copied afresh on each serve, so this configuration has no splash steps and
        // no ad; only the first-launch customisation is left.
        cms.serve("customization=\"EDIT\"", customisable);
        Intent customisation = AppRun.next(AppRun.launch());
        assertEquals(DashboardAppendActivity.class.getName(), customisation.getComponent().getClassName());
        // The customisation screen is opened in the dashboard mode that the splash sets for it.
        assertEquals(4, customisation.getIntExtra("dashboardMode", 0));
        // Recreated, as on a rotation, it keeps one dashboard.
        DashboardAppendActivity append = Robolectric.buildActivity(DashboardAppendActivity.class, customisation).setup().recreate().get();
        // The recreated activity must not add a second dashboard fragment to the restored one.
        assertEquals(1, append.getSupportFragmentManager().getFragments().size());
        // Unselecting News (two tiles of its source) adds no second Events tile.
        ((RecyclerView) append.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        shadowOf(append).clickMenuItem(R.id.validate);
        // Six tiles are kept once News is unselected, with no extra Events tile.
        assertEquals(6, ((List<?>) Hawk.get("dashboard_1")).size());

        // The unedited configuration has no splash step left to take, so the app goes straight to
        // the main screen.
        cms.serve();
        assertEquals(MainActivity_.class.getName(), AppRun.next(AppRun.launch()).getComponent().getClassName());
    }

    @Test
    public void configurationUpdateIsAnErrorWithoutServerThenNewThenTheSame() throws Exception {
        // Copy-on-write, because the callbacks may add from background threads while the main
        // thread polls the list's size.
        final List<String> results = new CopyOnWriteArrayList<>();
        final ConfigLoaderManager.OnConfigurationUpdate callback = new ConfigLoaderManager.OnConfigurationUpdate() {
            @Override
            public void onConfigurationUpToDate() {
                results.add("same");
            }

            @Override
            public void onNewConfigurationAvailable() {
                results.add("new");
            }

            @Override
            public void onConfigurationUpdateError() {
                results.add("error");
            }
        };
        // The same singleton the app uses, so its configuration state is the one the launch code
        // sees.
        final ConfigLoaderManager loader = ConfigLoaderManager_.getInstance_(RuntimeEnvironment.getApplication());
        // With the server down, the first update request has to fail.
        cms.server.stop();
        // The first update is asked for only once loading has finished; asking earlier would not
        // find a loaded configuration to compare against.
        loader.initializeConfiguration(new ConfigLoaderManager.OnConfigurationLoaded() {
            @Override
            public void onConfigurationLoaded() {
                loader.downloadConfigurationUpdate(callback);
            }
        });
        // Round 1 fails with the server down, round 2 gets the served configuration as new, and
        // round 3, with nothing changed, gets it as the same.
        for (int i = 1; i <= 3; i++) {
            if (i == 2) {
                // The bundled configuration names the server 127.0.0.1:8080, the served one by its port.
                cms.restart();
            }
            // Round 1's request has already gone out from onConfigurationLoaded.
            if (i > 1) {
                loader.downloadConfigurationUpdate(callback);
            }
            final int count = i;
            // Waits for exactly i results, so each result belongs to its round; a null return
            // keeps the poll going.
            AppRun.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return results.size() == count ? true : null;
                }
            });
        }
        assertEquals(Arrays.asList("error", "new", "same"), results);
    }

    @Test
    public void adIsDueWithinItsDatesAndAfterItsInterval() throws Exception {
        long now = System.currentTimeMillis();
        // The bundled configuration, read from the assets folder, has its marker replaced by each
        // case's ad.
        String bundled = new String(Files.readAllBytes(Paths.get("src/main/assets/data_3783.xml")), StandardCharsets.UTF_8);
        // Row four: a 30-minute interval and a showing 10 minutes ago give 10 < 30, so not due.
        // Row five, with a 5-minute interval, is due.
        long[][] cases = {
                // start, end, interval (min), last shown (min ago, 0: never), due
                {now + 60000, now + 3600000, 0, 0, 0},
                {now - 60000, now + 3600000, 0, 0, 1},
                {now - 3600000, now - 60000, 0, 0, 0},
                {now - 60000, now + 3600000, 30, 10, 0},
                {now - 60000, now + 3600000, 5, 10, 1},
        };
        for (long[] c : cases) {
            // Reset, so each case's data is loaded alone and not on top of the previous case's.
            Config.getInstance().reset();
            Config.getInstance().loadData(new ByteArrayInputStream(bundled.replace("<multipleVersions>", ad(c[0], c[1], c[2]))
                    .getBytes(StandardCharsets.UTF_8)), RuntimeEnvironment.getApplication());
            // The time of the last showing is kept in the default preferences under this key; 0
            // stands for never shown.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putLong("adverstimentKey", c[3] == 0 ? 0 : now - c[3] * 60000).commit();
            // The row, printed as the message, names the case that fails.
            assertEquals(Arrays.toString(c), c[4] == 1, AdManager_.getInstance_(RuntimeEnvironment.getApplication()).canDisplayAd());
        }
    }

    @Test
    public void bottomBarHighlightsTheOpenedModuleAndBackLeadsHomeThenAsksBeforeLeaving() throws Exception {
        // Returns once the dashboard's tiles are laid out.
        MainActivity main = AppRun.startMain();
        ViewGroup bottomBar = main.findViewById(R.id.bottomBar);
        ((ViewGroup) bottomBar.getChildAt(3)).getChildAt(0).performClick();
        // Gives the module's fragment transaction time to run on the main looper.
        AppRun.idle(500);
        // The fourth bottom-bar item opens the module of source 103.
        assertEquals(103, ((AbstractModuleFragment) main.getCurrentModuleFragment()).getSourceId());
        for (int i = 0; i < 4; i++) {
            // Only the opened item is fully opaque and the others are at 0.3; a delta of 0
            // requires exact values.
            assertEquals(i == 3 ? 1f : 0.3f, ((ViewGroup) bottomBar.getChildAt(i)).getChildAt(0).getAlpha(), 0);
        }

        // Back from a module goes to the home screen, and the home item is highlighted again.
        main.onBackPressed();
        AppRun.idle(500);
        assertTrue(main.getCurrentModuleFragment() instanceof HomeFragment_);
        assertEquals(1f, ((ViewGroup) bottomBar.getChildAt(0)).getChildAt(0).getAlpha(), 0);

        // Back on the home screen asks before leaving.
        main.onBackPressed();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.lp_app_closing_confirmation),
                ((TextView) question.findViewById(android.R.id.message)).getText().toString());
        // Answering no leaves the activity running.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.idle(100);
        assertFalse(main.isFinishing());

        // An open drawer takes back first.
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // With the drawer open, back only closes the drawer: the latest dialog is still the
        // earlier one.
        main.onBackPressed();
        assertSame(question, ShadowDialog.getLatestDialog());

        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START, false);
        // Once the drawer is closed, back asks again, and answering yes finishes the activity.
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(100);
        assertTrue(main.isFinishing());
    }

    @Test
    public void dashboardTilesFillTheGridRowByRow() throws Exception {
        MainActivity main = AppRun.startMain();
        RecyclerView tiles = AppRun.tiles(main);
        // The grid's width; the expected lefts and widths are halves of it.
        int width = tiles.getWidth();
        // The first tile is 12 columns wide, the next ones 6.
        int[][] bounds = {{0, 0, width}, {0, 1, width / 2}, {width / 2, 1, width / 2}, {0, 2, width / 2}};
        // The first tile's height is used as the row height, so every row is expected to have that
        // height.
        int row = tiles.getChildAt(0).getHeight();
        for (int i = 0; i < bounds.length; i++) {
            View tile = tiles.getChildAt(i);
            // Row index times row height gives the expected top: the fourth tile's top is 2 * row.
            assertEquals(Arrays.toString(bounds[i]), Arrays.asList(bounds[i][0], bounds[i][1] * row, bounds[i][2]),
                    Arrays.asList(tile.getLeft(), tile.getTop(), tile.getWidth()));
        }
    }

    @Test
    public void swappedAndRemovedTilesAreKeptAndTheNewLayoutSent() throws Exception {
        MainActivity main = AppRun.startMain();
        // The dashboard's layout is posted once at start; that first post gives the tile count the
        // app sent.
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cms.server.posted("/mobileuser/dashboard/tiles/save").isEmpty() ? null : true;
            }
        });
        String first = cms.server.posted("/mobileuser/dashboard/tiles/save").get(0);
        // Splitting on the key gives one more piece than there are occurrences: 4 tiles give 5
        // pieces, so 4.
        int shown = first.split("tileReference").length - 1;

        RecyclerView tiles = AppRun.tiles(main);
        // The videos tile: its tile reference is its own.
        tiles.getChildAt(3).performLongClick();
        ((WidgetGridAdapter) tiles.getAdapter()).onItemMove(1, 2);
        // Gives the edit mode started by the long click, and the move, time to reach the views.
        AppRun.idle(500);
        // In edit mode, the tile's button removes it.
        tiles.getChildAt(3).findViewById(R.id.button).performClick();
        // Back leaves edit mode, and the layout is kept.
        main.onBackPressed();
        AppRun.idle(500);
        // Moving item 1 to 2 puts Events at 1.
        assertEquals("Events", ((WidgetGridAdapter) tiles.getAdapter()).getItem(1).getTitle());
        // One tile was removed, so the stored dashboard holds one fewer than the app first sent.
        assertEquals(shown - 1, ((List<?>) Hawk.get("dashboard_1")).size());

        // The next dashboard built, as at the next start, sends the new layout.
        final int before = cms.server.posted("/mobileuser/dashboard/tiles/save").size();
        // Clearing the cache makes getDashboard build the dashboard again from the stored layout.
        DashboardManager.getInstance().clearDashboardCache();
        List<WidgetHolder> rebuilt = DashboardManager.getInstance().getDashboard(RuntimeEnvironment.getApplication(), 1).getVisibleWidgetHolders();
        assertEquals(Arrays.asList("Events", "News"), Arrays.asList(rebuilt.get(1).getTitle(), rebuilt.get(2).getTitle()));
        // Waits for a post beyond those counted before the rebuild and returns that new body.
        String sent = AppRun.waitFor(new Callable<String>() {
            @Override
            public String call() {
                List<String> posted = cms.server.posted("/mobileuser/dashboard/tiles/save");
                return posted.size() == before ? null : posted.get(before);
            }
        });
        // The new post has as many tiles as the dashboard now has.
        assertEquals(shown - 1, sent.split("tileReference").length - 1);
    }
}
