/*
 * Robolectric tests of the runway map screen for source 106, served by a CmsServer from a
 * temporary copy of the stub files, so a test can rewrite them without touching the originals.
 * Before each test the client config points at that server, and Hawk and Picasso are set up.
 * open() adds the fragment to an activity and polls until slopes are parsed and the carousel has
 * items. Some tests read the REST proxy's data or drive the carousel adapter directly. Others tap
 * the tiled map through tapMarker or probe the private refresh timer by reflection. The activity
 * controller kept in a field lets a test pause and resume the open screen.
 */
package fr.zenberel.modules.runwaymap.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.components.runwaymap.MapData;
import fr.zenberel.components.runwaymap.TileView;
import fr.zenberel.components.runwaymap.model.Slope;
import fr.zenberel.components.runwaymap.model.WayState;
import fr.zenberel.modules.common.DynamicType;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.item.core.model.ComplexArticle;
import fr.zenberel.modules.common.utils.ImageUtils;
import fr.zenberel.modules.runwaymap.core.model.GalleryCategories;
import fr.zenberel.modules.runwaymap.core.model.GalleryCategory;
import fr.zenberel.modules.runwaymap.core.model.TileMarker;
import fr.zenberel.modules.runwaymap.core.rest.RestClientProxy_;
import fr.zenberel.modules.runwaymap.ui.adapter.CategoryAdapter;
import fr.zenberel.modules.runwaymap.ui.adapter.SearchAdapter;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.cms.CmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The runway map screen's rules: markers and their states, the carousel's selection, search,
 * restoring a selected way, refreshed markers, refreshes while paused, a source without a map.
 */
@RunWith(RobolectricTestRunner.class)
public class RunwayMapFragmentTest {

    /**
     * A fresh folder per test, deleted afterwards, so rewritten stub files never leak into the
     * next test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private File data;
    private CmsServer server;
    private ActivityController<AppCompatActivity> controller;

    @Before
    public void start() throws Exception {
        // The copy lets the refresh test edit modulerunwaymap/106.json while the server keeps
        // serving from the same folder.
        data = folder.newFolder("cms");
        FileUtils.copyDirectory(new File("stubs/cms"), data);
        server = CmsServer.start(0, data);
        // Tests start in app mode; the way-selection test switches to SDK mode before opening the
        // screen.
        config(ClientConfig.MODE_APP);
        Hawk.init(context).build();
        // Hawk and Picasso are set up here so the screen can store preferences and load images
        // without a real application start.
        ImageUtils.initPicasso(context);
    }

    private void config(int mode) {
        // The config points the app at the local server's root url; only the mode differs between
        // calls.
        ClientConfig.set(new ClientConfig(3783, server.rootUrl(), ClientConfig.CUSTOMER_MOUNTAIN, 0, ClientConfig.SKI_RESORT_AREA_EU,
                false, ClientConfig.UNIT_MEASUREMENT_METERS, ClientConfig.UNIT_TEMPERATURE_CELSIUS, mode, false));
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The sleep leaves time for background loading, and the idle then runs whatever it posted to
     * the main thread.
     */
    private static void idle(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Map 1 of source 106, open once its markers and slopes are in. */
    private RunwayMapFragment open(long wayId, @Nullable RunwayMapFragment.MapPointClickListener listener) throws InterruptedException {
        // Map 1 of the source.
        MapData mapData = new MapData(1);
        RunwayMapFragment fragment = RunwayMapFragment_.builder().mapData(mapData).wayId(wayId)
                .askForHdDownload(false).sourceId(106).build();
        fragment.setOnMapPointClickListener(listener);
        // Kept in the field so the pause test can pause and resume the activity hosting this
        // fragment.
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Polls up to 500 times, 10 ms apart, until slopes are parsed and the carousel has
        // categories; the last idle flushes work posted when they arrived.
        for (int i = 0; i < 500 && (!fragment.map.isSlopeParsed() || fragment.list.getAdapter().getItemCount() == 0); i++) {
            idle(10);
        }
        idle(0);
        return fragment;
    }

    @Test
    public void markersKeepTheirCategoryStateAndArticle() throws Exception {
        GalleryCategories categories = RestClientProxy_.getInstance_(context).getRunwayMap(106L);
        assertFalse(categories.isCarouselIconMultiSelect());
        assertTrue(categories.hasLocation());
        // Carousel index 1 holds the lifts: one open, one outside its working period.
        GalleryCategory lifts = categories.getCarouselIcons().get(1);
        assertEquals("Remontées", lifts.getName());
        assertEquals(Color.parseColor("#455A64"), lifts.getBgColor());
        assertEquals(WayState.OPEN, lifts.getSkiIcons().get(0).getState());
        assertEquals(WayState.OUT_OF_WORKING_PERIOD, lifts.getSkiIcons().get(1).getState());

        // Carousel index 2 holds restaurants; its first marker is a classic marker with no state,
        // carrying a full article.
        TileMarker restaurant = categories.getCarouselIcons().get(2).getSkiIcons().get(0);
        assertEquals(TileMarker.MapType.CLASSIC, restaurant.getMapType());
        assertEquals(WayState.NONE, restaurant.getState());
        ComplexArticle article = restaurant.getArticle();
        assertEquals(DynamicType.ARTICLE_COMPLEXE, article.getType());
        assertEquals(31, article.getId());
        assertEquals("73000", article.getAddress().getZipCode());
        assertEquals("Les Crêtes", article.getAddress().getCity());
    }

    @Test
    public void theCarouselShowsOneCategoryOrSeveral() throws Exception {
        List<GalleryCategory> categories = RestClientProxy_.getInstance_(context).getRunwayMap(106L).getCarouselIcons();
        final List<String> events = new ArrayList<>();
        CategoryAdapter adapter = new CategoryAdapter(new CategoryAdapter.OnEvent() {
            @Override
            public void center(int position) {
                events.add("center " + position);
            }

            @Override
            public void showMarkers(GalleryCategory category) {
                events.add("show " + category.getName());
            }

            @Override
            public void removeMarkers(GalleryCategory category) {
                events.add("remove " + category.getName());
            }
        });
        // In single mode, selecting a category first deselects the previous one. Trace: selecting
        // Pistes centres 0 and shows it; selecting index 2 removes Pistes, centres 2 and shows
        // Restaurants, leaving only id 3 selected.
        adapter.setSingleMode(true);
        adapter.setCategories(categories);
        // Clearing here drops any events fired while the categories were being set, so only the
        // selections below are compared.
        events.clear();
        adapter.setSelected(categories.get(0), true);
        adapter.setSelected(categories.get(2), true);
        assertEquals("[center 0, show Pistes, remove Pistes, center 2, show Restaurants]", events.toString());
        assertEquals("[3]", adapter.getSelectedCategoryIds().toString());

        // In multi mode nothing is centred and nothing is removed implicitly. Selecting Pistes
        // only shows it; deselecting Restaurants, still selected from single mode, removes it,
        // leaving id 1.
        adapter.setSingleMode(false);
        events.clear();
        adapter.setSelected(categories.get(0), true);
        adapter.setSelected(categories.get(2), false);
        assertEquals("[show Pistes, remove Restaurants]", events.toString());
        assertEquals("[1]", adapter.getSelectedCategoryIds().toString());
    }

    private static List<String> titles(SearchAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A search row holds either a Slope or a ComplexArticle, and each gives its name in
            // its own way.
            Object obj = adapter.getItem(i).obj;
            titles.add(obj instanceof Slope ? ((Slope) obj).getName() : ((ComplexArticle) obj).getName());
        }
        return titles;
    }

    @Test
    public void searchListsNameMatchesThenSectorMatches() throws Exception {
        RunwayMapFragment fragment = open(0, null);
        SearchAdapter results = (SearchAdapter) fragment.searchList.getAdapter();
        fragment.searchText.setText("es");
        // "EST" below matches "Est", so matching ignores case; a two-letter query still lists
        // nothing.
        assertEquals(0, results.getItemCount());
        // "est": a lift's name, a restaurant's description, then two slopes of the sector "Versant Est".
        fragment.searchText.setText("EST");
        assertEquals("[Téléski de l'Est, Chez Marcel, Grand Bleu, La Rouge]", titles(results).toString());
    }

    @Test
    public void aWayIsSelectedOnceAndItsMarkerFollowsRefreshedData() throws Exception {
        // SDK mode hands a selected way to the click listener.
        config(ClientConfig.MODE_SDK);
        final List<String> clicks = new ArrayList<>();
        RunwayMapFragment fragment = open(103, new RunwayMapFragment.MapPointClickListener() {
            @Override
            public boolean onMapPointClick(long id, TileMarker.MapType mapType, @Nullable Map<String, String> args) {
                // Each call is recorded as the way id and its message, so a second delivery shows
                // up as a second entry.
                clicks.add(id + " " + args.get("message"));
                return true;
            }
        });
        // Opening with way 103 selects it once and shows the item card.
        assertEquals("[103 Closed for grooming]", clicks.toString());
        assertEquals(View.VISIBLE, fragment.itemBlock.getVisibility());

        File markers = new File(data, "modulerunwaymap/106.json");
        // The message of way 103 is rewritten on disk so the next load can be told apart from the
        // first.
        Files.write(markers.toPath(), new String(Files.readAllBytes(markers.toPath()), StandardCharsets.UTF_8)
                .replace("Closed for grooming", "Open again").getBytes(StandardCharsets.UTF_8));
        // ASYNC_ONLY asks for a new load, which the fragment receives as the retrieval's callback.
        fragment.tileMarkerManager.retrieveRunways(CacheStrategy.ASYNC_ONLY, fragment);
        idle(500);
        // The refresh neither re-opens the selection nor keeps the markers of the first load.
        assertEquals("[103 Closed for grooming]", clicks.toString());
        // 0.525 by 0.4167 of the map image is where way 103's marker sits; tapping it must now
        // give the refreshed message.
        tapMarker(fragment.map.getTileView(), 0.525f, 0.4167f);
        assertEquals("[103 Closed for grooming, 103 Open again]", clicks.toString());
    }

    @Test
    public void aRefreshEndingWhilePausedIsScheduledAgainOnlyOnResume() throws Exception {
        RunwayMapFragment fragment = open(0, null);
        // The refresh is started and the screen paused before it can finish, so the result arrives
        // while paused.
        fragment.tileMarkerManager.retrieveRunways(CacheStrategy.ASYNC_ONLY, fragment);
        controller.pause();
        idle(500);
        // While paused, the refresh timer refuses new tasks; after resume it takes them again.
        assertFalse(refreshScheduled(fragment));
        controller.resume();
        assertTrue(refreshScheduled(fragment));
    }

    /** Whether the screen's refresh timer still takes tasks: a cancelled one refuses them. */
    private static boolean refreshScheduled(RunwayMapFragment fragment) throws Exception {
        // The timer field is private, so it is read by reflection; its name must follow the field
        // in RunwayMapFragment.
        Field timer = RunwayMapFragment.class.getDeclaredField("timer");
        timer.setAccessible(true);
        try {
            ((Timer) timer.get(fragment)).schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 60000);
            return true;
        } catch (IllegalStateException cancelled) {
            return false;
        }
    }

    /** Taps the map at the point given in fractions of the image, once the map is ready. */
    static void tapMarker(TileView tileView, float x, float y) throws InterruptedException {
        // Drawing into a bitmap the size of the view drives tile loading; up to 500 rounds, 10 ms
        // apart, until the view reports ready.
        Canvas canvas = new Canvas(Bitmap.createBitmap(tileView.getWidth(), tileView.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 500 && !tileView.isReady(); i++) {
            tileView.draw(canvas);
            idle(10);
        }
        tileView.draw(canvas);
        // Fractions of the source image become view pixels: for an image 2000 pixels wide, 0.525
        // gives source x 1050, which sourceToViewCoord maps through the current scale and offset.
        PointF point = tileView.sourceToViewCoord(x * tileView.getSWidth(), y * tileView.getSHeight());
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap.
        tileView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        tileView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));
        // Advancing the main looper's clock by a second runs any delayed tap handling, so the
        // listener has been called when this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aSourceWithoutTiledMapKeepsItsScreen() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // Without map data the fragment must still go through a full pause, save, stop, start and
        // resume cycle.
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, RunwayMapFragment_.builder().mapData(null).sourceId(106).build()).commitNow();
        controller.pause().saveInstanceState(new Bundle()).stop().start().resume();
        // The activity must not be finishing after that cycle; the source without a map keeps its
        // screen.
        assertFalse(controller.get().isFinishing());
    }
}
