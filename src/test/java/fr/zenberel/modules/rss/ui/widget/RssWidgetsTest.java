/*
 * Builds the dashboard's RSS tiles for source 105 outside any activity. It uses a Config loaded
 * from the data_3783.xml asset with the RSS module factory registered, and a CmsServer on a free
 * port that ClientConfig points at. Each test writes its own feed of items timed relative to now
 * and restarts the server on that folder. It then asks the source's factory for the tile's adapter
 * and view, and runs the main looper until the tile shows something. Render view 2 is the count
 * tile and render view 1 the flipping tile, and the filter put on the source selects coming or
 * past items.
 */
package fr.zenberel.modules.rss.ui.widget;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.category.CategoryUserPreferenceManager_;
import fr.zenberel.modules.common.category.core.CategoryManager;
import fr.zenberel.modules.common.category.core.CategoryManager_;
import fr.zenberel.modules.common.category.core.model.BaseCategory;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.utils.ImageUtils;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.rss.ModuleRssFactory;
import fr.zenberel.modules.rss.R;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cms.CmsServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard's RSS tiles of the bundled configuration (source 105): the event count and the
 * flipping tile, on items dated around now.
 */
@RunWith(RobolectricTestRunner.class)
public class RssWidgetsTest {

    /**
     * One day in milliseconds. Every item time is an offset from now in this unit.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final Config config = Config.newInstance();
    private CmsServer server;

    @Before
    public void start() throws Exception {
        // Serves the shared stubs folder until a test calls serve().
        startServer(new File("stubs/cms"));
        // Storage, image loading and the cache are set up before the configuration is loaded and
        // any tile is built.
        Hawk.init(context).build();
        ImageUtils.initPicasso(context);
        // The flipping-tile test makes the same call between two feeds so that one load's items do
        // not answer the next.
        CacheManager_.getInstance_(context).closeDb();
        // Registered before loadData reads the sources, so that source 105 has its RSS factory.
        config.registerModuleFactory(new ModuleRssFactory());
        // try-with-resources closes the asset stream even when loading throws.
        try (InputStream data = context.getAssets().open("data_3783.xml")) {
            config.loadData(data, context);
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Serves these items as source 105's feed, from a data folder of the test's own. */
    private void serve(String... items) throws Exception {
        // Restarts the server on a folder of the test's own instead of editing the shared stubs,
        // which other tests read.
        server.stop();
        File file = new File(folder.getRoot(), "modulerss/105.json");
        file.getParentFile().mkdirs();
        // Writes a JSON array of the given item objects. With no items it writes an empty array.
        Files.write(file.toPath(), ("[" + String.join(",", items) + "]").getBytes(StandardCharsets.UTF_8));
        startServer(folder.getRoot());
    }

    private void startServer(File data) throws Exception {
        // Port 0 takes any free port, which is why ClientConfig is set again on every start with
        // the new root URL.
        server = CmsServer.start(0, data);
        ClientConfig.set(new ClientConfig(3783, server.rootUrl(), ClientConfig.CUSTOMER_MOUNTAIN, 0, ClientConfig.SKI_RESORT_AREA_EU,
                false, ClientConfig.UNIT_MEASUREMENT_METERS, ClientConfig.UNIT_TEMPERATURE_CELSIUS, ClientConfig.MODE_APP, false));
    }

    /**
     * published and eventStart are offsets from now in milliseconds. A null eventStart is written
     * as JSON null. For example, item("news", -2 * DAY, null, "1", false) gives a pubDate of now
     * minus two days and a null startEventDate.
     */
    private static String item(String title, long published, Long eventStart, String category, boolean highlighted) {
        long now = System.currentTimeMillis();
        return "{\"title\":\"" + title + "\",\"pubDate\":" + (now + published) + ",\"startEventDate\":" + (eventStart == null ? null : now + eventStart)
                + ",\"categories\":[\"" + category + "\"],\"highlighted\":" + highlighted + "}";
    }

    /** The tile of the given render view, laid out as the dashboard does, once it has loaded. */
    private BaseWidgetView tile(int renderView, String filter) throws Exception {
        for (WidgetHolder holder : config.getDefaultDashboard().getWidgetHolders()) {
            if (holder.getSource().getId() == 105 && holder.getRenderView() == renderView) {
                // The filter is set on the source before the adapter is made. FUTURE and PAST are
                // the values used here.
                holder.getSource().put("filter", filter);
                BaseWidgetAdapter adapter = holder.getSource().getFactory().getWidgetAdapter(context, holder);
                // The same call order as the dashboard: the view, init with the holder, then the
                // layout callback.
                BaseWidgetView view = adapter.getView(null, holder);
                view.init(holder);
                adapter.onLayoutFinished(holder);
                // Polls for about five seconds, in 500 rounds of 10 ms, running the main looper
                // each round so that posted results are delivered. If the tile never shows, the
                // view is returned anyway and the assertion fails.
                for (int i = 0; i < 500 && !shown(view, renderView); i++) {
                    Thread.sleep(10);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                return view;
            }
        }
        // Reached when the configuration has no tile for source 105 with this render view.
        throw new AssertionError("no tile " + renderView);
    }

    private static boolean shown(BaseWidgetView view, int renderView) {
        // The count tile counts as shown once its title is visible, and the flipping tile once it
        // holds at least one image.
        return renderView == 2 ? view.findViewById(R.id.titleText).getVisibility() == View.VISIBLE
                : ((ViewGroup) view.findViewById(R.id.imagesFlipper)).getChildCount() > 0;
    }

    private String count(String filter) throws Exception {
        return ((TextView) tile(2, filter).findViewById(R.id.titleText)).getText().toString();
    }

    @Test
    public void theCountTileCountsComingEventsByTheirDatesAndPastOnesByPublication() throws Exception {
        // Of the five items, three have an event start ahead of now (3, 8 and 40 days) and two
        // have none. The expected counts are 2 coming and 2 past.
        serve(item("soon", -20 * DAY, 3 * DAY, "1", false),
                item("next week", -30 * DAY, 8 * DAY, "2", false),
                item("later", -1 * DAY, 40 * DAY, "1", false),
                item("news", -2 * DAY, null, "1", false),
                item("old news", -20 * DAY, null, "2", false));
        assertEquals("2 coming events", count("FUTURE"));
        assertEquals("2 past events", count("PAST"));
    }

    @Test
    public void theCountTileKeepsToTheChosenCategories() throws Exception {
        // Stores the manager's first listed category for source 105 as the only choice, before the
        // tile loads.
        CategoryManager categories = CategoryManager_.getInstance_(context);
        categories.setSourceId(105L);
        BaseCategory news = categories.listCategories().get(0);
        CategoryUserPreferenceManager_.getInstance_(context).replaceAll(105, Collections.singletonList(news));
        serve(item("soon", -20 * DAY, 3 * DAY, "1", false), item("next week", -30 * DAY, 8 * DAY, "2", false));
        // The two coming items are in categories 1 and 2, so only one of them passes the stored
        // choice.
        assertEquals("1 coming events", count("FUTURE"));
    }

    @Test
    public void theFlippingTileShowsTheHighlightedItemsElseTheFirstThree() throws Exception {
        // Two of the four items are highlighted, and the flipper holds exactly those two.
        serve(item("a", -DAY, null, "1", false), item("b", -DAY, null, "1", true), item("c", -DAY, null, "1", false), item("d", -DAY, null, "1", true));
        assertEquals(2, ((ViewGroup) tile(1, "PAST").findViewById(R.id.imagesFlipper)).getChildCount());
        // Closed so that the next tile reads the new feed rather than the first load's items.
        CacheManager_.getInstance_(context).closeDb();
        serve(item("a", -DAY, null, "1", false), item("b", -DAY, null, "1", false), item("c", -DAY, null, "1", false), item("d", -DAY, null, "1", false));
        // With no item highlighted, the tile falls back to the first three of the four items.
        assertEquals(3, ((ViewGroup) tile(1, "PAST").findViewById(R.id.imagesFlipper)).getChildCount());
    }
}
