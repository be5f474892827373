/*
 * Drives the whole app through AppRun: a per-test AppRun.Server rule serves CMS content,
 * AppRun.startMain launches the main activity, and each test opens a source by id and polls with
 * AppRun.waitFor. waitFor repeats its callable until the callable returns something other than
 * null, so every condition here returns null for "not yet". current and shown find the article on
 * screen; shown is public so other tests can wait on an article too. Some tests change what is
 * served before the app starts, either by replacing text in the served configuration with
 * cms.serve(old, new) or by rewriting files under the directory that cms.serve() returns.
 */
package fr.zenberel.modules.article;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import fr.zenberel.app.AppRun;
import fr.zenberel.app.MainActivity;
import fr.zenberel.modules.article.ui.ArticleFragment;
import fr.zenberel.modules.article.ui.ContactDialog;
import fr.zenberel.modules.article.ui.MapActivity_;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.dynamic.DynamicJobsTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Articles as the app opens them: the configuration's article source (101), its dashboard tile,
 * and a contact from the dynamic module's list.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ArticleJobsTest {

    /**
     * A server is started and stopped around each test.
     */
    @Rule
    public final AppRun.Server cms = new AppRun.Server();

    static Fragment current(MainActivity main) {
        // The fragment in the main container, or null when nothing is shown there.
        return main.getSupportFragmentManager().findFragmentById(fr.zenberel.app.R.id.container);
    }

    /** Waits for the article on screen to show its content, and gives its view. */
    public static View shown(final MainActivity main, final String title) throws Exception {
        // The wait ends only when the current fragment is an ArticleFragment whose view lists the
        // title among its texts. After a click, an earlier article's view therefore does not
        // satisfy the wait unless its title matches.
        return AppRun.waitFor(new Callable<View>() {
            @Override
            public View call() {
                Fragment fragment = current(main);
                View view = fragment instanceof ArticleFragment ? fragment.getView() : null;
                return view != null && AppRun.texts(view).contains(title) ? view : null;
            }
        });
    }

    @Test
    public void articleShowsItsHeaderAndBlocksAndOpensItsChild() throws Exception {
        MainActivity main = AppRun.startMain();
        main.startModule(Config.getInstance().getSource(101), false);
        View article = shown(main, "Chalet des Neiges - hotel");
        List<String> texts = AppRun.texts(article);
        for (String text : new String[]{"Information", "+33 4 79 00 00 01", "info@chalet.example", "Hotels",
                "Description", "Opening hours", "Prices", "Equipment", "Services", "Amenities", "Accessibility",
                "Payment methods", "Videos", "The chalet in winter", "Rooms", "Double room", "Nearby", "La Fondue"}) {
            // The failure message carries every text on screen, so a missing block shows what was
            // there instead.
            assertTrue(text + " in " + texts, texts.contains(text));
        }
        assertEquals(View.VISIBLE, article.findViewById(R.id.add_to_calendar).getVisibility());
        // The theme's title colour, with its six digits.
        assertTrue(shadowOf((WebView) article.findViewById(R.id.description)).getLastLoadDataWithBaseURL().data.contains("color: #0d3c66;"));

        // The favourite click comes first; then the first row of the nearby list opens its
        // article, and shown waits for "La Fondue" to replace the chalet.
        article.findViewById(R.id.favorite_button).performClick();
        ((ViewGroup) article.findViewById(R.id.list)).getChildAt(0).performClick();
        shown(main, "La Fondue");
    }

    @Test
    public void articleThatFailsToLoadOffersRetry() throws Exception {
        // Points the source at article 999 instead of 1, so the fragment shows its error block
        // instead of content.
        cms.serve("<long name=\"article\" value=\"1\"/>", "<long name=\"article\" value=\"999\"/>");
        final MainActivity main = AppRun.startMain();
        main.startModule(Config.getInstance().getSource(101), false);
        View error = AppRun.waitFor(new Callable<View>() {
            @Override
            public View call() {
                // The error view is returned only once it is visible, so the retry click below
                // acts on a shown error.
                View view = current(main) instanceof ArticleFragment ? current(main).getView() : null;
                return view != null && view.findViewById(R.id.error).getVisibility() == View.VISIBLE ? view.findViewById(R.id.error) : null;
            }
        });
        error.findViewById(R.id.retry_button).performClick();
        // Checked without waiting: the retry click must hide the error block at once.
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void headerMapButtonOpensTheArticleMap() throws Exception {
        MainActivity main = AppRun.startMain();
        main.startModule(Config.getInstance().getSource(101), false);
        shown(main, "Chalet des Neiges - hotel").findViewById(R.id.map_button).performClick();
        // The map activity's intent is only recorded, not run, so the test starts it itself.
        Intent intent = AppRun.next(main);
        assertEquals(MapActivity_.class.getName(), intent.getComponent().getClassName());

        MapActivity_ map = (MapActivity_) AppRun.start(intent);
        // A one-element array, so the anonymous callback can hand the map back to the test.
        final GoogleMap[] googleMap = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().getFragments().get(0)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap ready) {
                googleMap[0] = ready;
            }
        });
        // Gives the map time to deliver its callback; without it googleMap[0] would still be null.
        AppRun.idle(200);
        Marker marker = googleMap[0].getMarkers().get(0);
        // A tolerance of 1e-9 demands the exact coordinates of the served article.
        assertEquals(45.301, marker.getPosition().latitude, 1e-9);
        assertEquals(6.582, marker.getPosition().longitude, 1e-9);
        assertEquals("Chalet des Neiges - hotel", marker.getTitle());
    }

    @Test
    public void dashboardTileShowsTheArticleItemAndOpensIt() throws Exception {
        final MainActivity main = AppRun.startMain();
        // The first dashboard tile is the one showing the article item.
        final View tile = AppRun.tiles(main).getChildAt(0);
        final ImageView picture = ((BaseWidgetView) ((ViewGroup) tile).getChildAt(0)).getBackgroundImage();
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Returns null rather than false, because false is not null and would end the wait
                // at once.
                return AppRun.texts(tile).contains("Chalet des Neiges") && picture.getDrawable() != null ? true : null;
            }
        });
        assertEquals(View.VISIBLE, picture.getVisibility());
        tile.performClick();
        shown(main, "Chalet des Neiges - hotel");
    }

    @Test
    public void dashboardTileWhoseItemFailsToLoadTriesAgain() throws Exception {
        // Truncates the served item JSON to "{" so that parsing it fails.
        File item = new File(cms.serve(), "generic/101/items/101.json");
        // The original bytes are kept to put back once the failure has been seen.
        byte[] served = Files.readAllBytes(item.toPath());
        Files.write(item.toPath(), "{".getBytes(StandardCharsets.UTF_8));
        final MainActivity main = AppRun.startMain();
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The failure is seen through the "onDataNotRetrieved" message that the app logs
                // under the "Zenberel" tag.
                for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Zenberel")) {
                    if (log.msg.equals("onDataNotRetrieved")) {
                        return true;
                    }
                }
                return null;
            }
        });
        // With the good file back, the looper clock is moved on a minute so that a retry scheduled
        // within that time runs.
        Files.write(item.toPath(), served);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // The tile is looked up only after the retry has had its chance to run.
        final View tile = AppRun.tiles(main).getChildAt(0);
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRun.texts(tile).contains("Chalet des Neiges") ? true : null;
            }
        });
    }

    @Test
    public void contactOffersItsAddressPhonesAndMail() throws Exception {
        MainActivity main = AppRun.startMain();
        main.startModule(Config.getInstance().getSource(102), false);
        // The dynamic module's list, shared with DynamicJobsTest.
        RecyclerView list = DynamicJobsTest.list(main);
        list.getChildAt(0).performClick();
        // The first click changes what the list shows; idling lets it settle before the third row
        // is clicked.
        AppRun.idle(100);
        list.getChildAt(2).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ContactDialog);
        RecyclerView rows = AppRun.waitFor(new Callable<RecyclerView>() {
            @Override
            public RecyclerView call() {
                RecyclerView rows = dialog.findViewById(R.id.recycler_view);
                return rows.getVisibility() == View.VISIBLE && rows.getChildCount() > 0 ? rows : null;
            }
        });
        // The full row texts in order: street, town, two phones, mail.
        assertEquals("[1 place du Village, 73440 Val Neige, +33 4 79 00 00 05, +33 6 00 00 00 05, office@valneige.example]",
                AppRun.texts(rows).toString());
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains("Tourist office"));
        // Clicking the second row starts a dial intent from the main activity.
        rows.getChildAt(1).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(main).getNextStartedActivity().getAction());
    }
}
