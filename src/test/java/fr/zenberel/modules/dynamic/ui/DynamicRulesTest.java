/*
 * Robolectric tests for the dynamic module, run against a local CMS server that StandInCms starts
 * before each test and that is stopped after it. One test parses the category screen straight from
 * its JSON file and checks the manager's sort orders, including a distance sort after a simulated
 * GPS fix. The other screen tests add a DynamicFragment for source 102 to a Host activity and wait
 * until its pager is visible. They then drive the child list and map fragments through helpers
 * that lay out views and drain the main looper. Host records each fragment the module asks to
 * open, so a test can inspect the last one.
 */
package fr.zenberel.modules.dynamic.ui;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.article.ModuleArticleFactory;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.DynamicType;
import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.StandInCms;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.ui.WebViewFragment;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.DynamicManager_;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.CategoryScreen;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.core.model.SortType;
import fr.zenberel.modules.dynamic.ui.adapter.CategoryAdapter;
import fr.zenberel.modules.favourites.core.FavoriteUserPreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.cms.CmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dynamic module on the stand-in server's category tree (source 102): the sorts, walking into
 * categories and back, the categories' letter icons, and the map card's actions for each kind of item.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicRulesTest {

    /** A screen that records what the module opens. */
    public static class Host extends AppCompatActivity implements ModuleFragmentListener {
        /**
         * Every fragment passed to openFragment, in call order; the card test reads the last entry
         * to find the page a link opened.
         */
        final List<AbstractModuleFragment> opened = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is applied before super.onCreate so it is already in place when the
            // activity and the module's fragments inflate their views.
            setTheme(fr.zenberel.modules.common.R.style.ZenberelBaseTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void openFragment(AbstractModuleFragment fragment) {
            opened.add(fragment);
        }

        /**
         * Left empty: these tests only check what the module opens, never what it removes.
         */
        @Override
        public void removeFragment(int removeFragments) {
        }
    }

    /**
     * The Robolectric application, used for the managers' singletons and for reading system
     * services.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private CmsServer server;

    @Before
    public void start() throws Exception {
        // A fresh server per test; stop() shuts it down again so the next test can start its own.
        server = StandInCms.start(context);
        // Clears stored favourites, so the card test's count of exactly one favourite starts from
        // an empty store.
        Hawk.deleteAll();
        // Registers the article module factory on the Config singleton before any dynamic screen
        // is built.
        Config.getInstance().registerModuleFactory(new ModuleArticleFactory());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void sortsOrderTheItems() throws Exception {
        // Uses the same Jackson mapper as the REST converter, so the screen is parsed as the app
        // would parse it, without any request.
        CategoryScreen screen = new CustomJacksonHttpMessageConverter().getObjectMapper()
                .readValue(new File("stubs/cms/moduledynamic/102/details.json"), CategoryScreen.class);
        List<Item> stay = new ArrayList<>(screen.getCategory(1).getItems());
        List<Item> events = screen.getCategory(2).getItems();
        DynamicManager_ manager = DynamicManager_.getInstance_(context);

        // The same three items give different orders: NORMAL keeps La Fondue first, while
        // ALPHABETICAL puts Chalet des Neiges first.
        assertEquals(Arrays.asList("La Fondue", "Chalet des Neiges", "Tourist office"), names(manager.getSortedCategory(stay, SortType.NORMAL)));
        assertEquals(Arrays.asList("Chalet des Neiges", "La Fondue", "Tourist office"), names(manager.getSortedCategory(stay, SortType.ALPHABETICAL)));
        // By start date: the race starts first; by end date: the descent ends first.
        assertEquals(Arrays.asList("Ski race", "Torch descent"), names(manager.getSortedCategory(events, SortType.START_EVENT_DATE_DESC)));
        assertEquals(Arrays.asList("Torch descent", "Ski race"), names(manager.getSortedCategory(events, SortType.START_EVENT_DATE_ASC)));

        // Fine location is granted first so the location client can connect in the test process.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager_ locationManager = LocationManager_.getInstance_(context);
        locationManager.connectLocationClient();
        // The location manager is one for the process: its client keeps the context it started with.
        Context located = locationManager.getGoogleApiClient().getContext();
        Location here = new Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(45.3021);
        here.setLongitude(6.5831);
        here.setTime(System.currentTimeMillis());
        // The fix goes through the shadow of the LocationManager taken from the client's own
        // context, so that client receives it even if the test context differs.
        shadowOf((android.location.LocationManager) located.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // Running the main looper delivers the simulated location before the distance sort reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        // From this point the distance order matches the NORMAL order for these three items.
        assertEquals(Arrays.asList("La Fondue", "Chalet des Neiges", "Tourist office"), names(manager.getSortedCategory(stay, SortType.DISTANCE)));
    }

    @Test
    public void walksIntoCategoriesAndBack() throws Exception {
        // setupActivity takes Host through create, start and resume, so fragments can be added at
        // once.
        Host host = Robolectric.setupActivity(Host.class);
        DynamicFragment fragment = show(host);
        // The list fragment's root view is the RecyclerView; the same view is reused at every
        // level, so this reference stays valid while the test walks in and out.
        RecyclerView list = (RecyclerView) child(fragment, DynamicListFragment.class).getView();
        // The top level shows three categories.
        assertEquals(3, list.getAdapter().getItemCount());

        // Opening the first category replaces the rows in place, now sorted by name.
        click(list, 0);
        assertEquals(Arrays.asList("Chalet des Neiges", "La Fondue", "Tourist office"), rows(list));

        // Back returns true while a category is open, and false at the top level, leaving back to
        // the host.
        assertTrue(fragment.onBackPressed());
        assertEquals(3, list.getAdapter().getItemCount());
        assertFalse(fragment.onBackPressed());

        // "More" shows tiles; "Links" has a sort the app doesn't know, and still lists its items.
        click(list, 2);
        click(list, 0);
        // Two levels deep: tiles, then the Links category with three items.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(fragment.onBackPressed());
        // Each level closes with its own back press; the third press at the top returns false.
        assertTrue(fragment.onBackPressed());
        assertFalse(fragment.onBackPressed());
    }

    @Test
    public void cardActsOnTheShownItem() throws Exception {
        Host host = Robolectric.setupActivity(Host.class);
        DynamicFragment fragment = show(host);
        // The map is reached through the SupportMapFragment inside the module's map fragment,
        // looked up by its container id.
        final DynamicMapFragment mapFragment = child(fragment, DynamicMapFragment.class);
        // A one-element array lets the anonymous callback hand the map back to the test.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) mapFragment.getChildFragmentManager().findFragmentById(fr.zenberel.modules.common.R.id.mapFragmentContainer))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map[0] = googleMap;
                    }
                });
        // Draining the looper runs the pending getMapAsync callback, so map[0] is set before
        // markers are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // The card is looked up once and then refilled for each marker that is clicked.
        View card = mapFragment.getView().findViewById(R.id.itemBlock);

        // An article with a phone and a position: call, navigate, info and favourite.
        clickMarker(map[0], "La Fondue");
        assertEquals("La Fondue", ((TextView) card.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.call).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.navigate_to).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.info).getVisibility());
        card.findViewById(R.id.favorite).performClick();
        // The favourite is stored under ARTICLE_COMPLEXE with La Fondue's id, 4.
        assertTrue(FavoriteUserPreferenceManager.contains(DynamicType.ARTICLE_COMPLEXE, 4));

        // A link opens its url, not its id; no phone, no call.
        clickMarker(map[0], "Resort site");
        assertEquals(View.GONE, card.findViewById(R.id.call).getVisibility());
        card.findViewById(R.id.info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The info button of a link makes the module open a WebViewFragment through
        // Host.openFragment.
        WebViewFragment page = (WebViewFragment) host.opened.get(host.opened.size() - 1);
        assertEquals("http://127.0.0.1:8080/web/index.html".replace("http://127.0.0.1:8080", server.rootUrl().replace("/cms/api", "")),
                page.getArguments().getString("url"));

        // An item without an id can't be a favourite, and its button leaves the last one alone.
        clickMarker(map[0], "Ski pass app");
        card.findViewById(R.id.favorite).performClick();
        // La Fondue is still stored, and the store holds only that one item.
        assertTrue(FavoriteUserPreferenceManager.contains(DynamicType.ARTICLE_COMPLEXE, 4));
        assertEquals(1, FavoriteUserPreferenceManager.getFavoriteItems().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void categoriesOfOneLetterKeepTheirOwnColours() throws Exception {
        // Both categories start with "E", so any colour picked from the letter alone would give
        // them the same icon.
        List<Category> categories = new CustomJacksonHttpMessageConverter().getObjectMapper().readValue(
                "[{\"id\":1,\"name\":\"Events\",\"listIconColor\":\"#8E24AA\"},"
                        + "{\"id\":2,\"name\":\"Equipment\",\"listIconColor\":\"#43A047\"}]",
                new TypeReference<List<Category>>() { });
        CategoryAdapter adapter = new CategoryAdapter();
        adapter.addAll(categories);
        RecyclerView list = new RecyclerView(Robolectric.setupActivity(Host.class));
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        // A RecyclerView outside a window gets no layout pass; measuring and laying it out at 480
        // by 800 binds the view holders that are read below.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < categories.size(); i++) {
            Drawable icon = ((ImageView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.icon)).getDrawable();
            // The bitmap takes the drawable's intrinsic size, so drawing it covers the whole icon.
            Bitmap drawn = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            icon.draw(new Canvas(drawn));
            // Just inside the circle's top, above the letter.
            assertEquals(categories.get(i).getListIconColor(), drawn.getPixel(drawn.getWidth() / 2, 3));
        }
    }

    /**
     * Adds the fragment with commitNow so its view exists, then polls up to 500 times, 10 ms apart
     * (about five seconds), until the pager becomes visible. Each sleep leaves time for background
     * loading and each idle runs the results posted to the main thread. If the pager never shows,
     * it returns anyway and the caller's assertions fail. The last idle flushes work posted when
     * the pager appeared.
     */
    private static DynamicFragment show(Host host) throws InterruptedException {
        DynamicFragment fragment = DynamicFragment_.builder().sourceId(102).build();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        for (int i = 0; i < 500 && fragment.getView().findViewById(R.id.pager).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment child : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(child)) {
                return (T) child;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Lays the list out at 480 by 800 so the holder at the position is bound.
     * findViewHolderForAdapterPosition gives null for a row outside that area, and the click then
     * throws. The idle runs whatever the click posted.
     */
    private static void click(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the title of every row after one layout pass, so every row must fit in the 800-pixel
     * height.
     */
    private static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title)).getText().toString());
        }
        return names;
    }

    /**
     * Markers carry their Item as the tag. The first one whose name matches is clicked and the
     * looper drained so the card updates; if no name matches, the test fails.
     */
    private static void clickMarker(GoogleMap map, String name) {
        for (Marker marker : map.getMarkers()) {
            if (name.equals(((Item) marker.getTag()).getName())) {
                map.clickMarker(marker);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no marker " + name);
    }

    /**
     * Lists the items' names in order, for comparison with the expected lists.
     */
    private static List<String> names(List<Item> items) {
        List<String> names = new ArrayList<>();
        for (Item item : items) {
            names.add(item.getName());
        }
        return names;
    }
}
