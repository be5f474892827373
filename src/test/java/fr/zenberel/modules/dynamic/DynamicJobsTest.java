package fr.zenberel.modules.dynamic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import fr.zenberel.app.AppRun;
import fr.zenberel.app.MainActivity;
import fr.zenberel.modules.article.ui.ArticleFragment;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.ui.DynamicFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The dynamic module as the app opens it: the configuration's dynamic source (102) on the stand-in
 * server's category tree.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DynamicJobsTest {

    @Rule
    public final AppRun.Server cms = new AppRun.Server();

    /**
     * Gives null while the main container holds no fragment or a fragment of another module.
     */
    static DynamicFragment module(MainActivity main) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(fr.zenberel.app.R.id.container);
        return fragment instanceof DynamicFragment ? (DynamicFragment) fragment : null;
    }

    /** Waits for the dynamic module on screen to list something, and gives its list. */
    public static RecyclerView list(final MainActivity main) throws Exception {
        // The callable returns null while the module, its view or its rows are not there yet, so
        // it only answers once the list has been filled.
        return AppRun.waitFor(new Callable<RecyclerView>() {
            @Override
            public RecyclerView call() {
                DynamicFragment module = module(main);
                RecyclerView list = module == null || module.getView() == null ? null
                        : (RecyclerView) module.getView().findViewById(R.id.recyclerView);
                // Having at least one child means the list has been laid out with data, not just
                // created.
                return list != null && list.getChildCount() > 0 ? list : null;
            }
        });
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children that are laid out are read, and each row is reduced to its first text.
            rows.add(AppRun.texts(list.getChildAt(i)).get(0));
        }
        return rows;
    }

    @Test
    public void screenListsWalksSortsAndSwitchesToTheMap() throws Exception {
        MainActivity main = AppRun.startMain();
        main.startModule(Config.getInstance().getSource(102), false);
        RecyclerView list = list(main);
        DynamicFragment module = module(main);
        // The root of the tree has three categories.
        assertEquals(Arrays.asList("Where to stay", "Events", "More"), rows(list));

        // Row 1 is "Events", so this walks into that category.
        list.getChildAt(1).performClick();
        AppRun.idle(100);
        // The category's own sort: by start date.
        assertEquals(Arrays.asList("Ski race", "Torch descent"), rows(list));
        MenuBuilder menu = new MenuBuilder(main);
        module.onCreateOptionsMenu(menu, main.getMenuInflater());
        // The alphabetical sort keeps the same order here, because "Ski race" comes before "Torch
        // descent".
        module.onOptionsItemSelected(menu.findItem(R.id.sortByAlpha));
        AppRun.idle(100);
        assertEquals(Arrays.asList("Ski race", "Torch descent"), rows(list));
        module.onOptionsItemSelected(menu.findItem(R.id.sortByEndDate));
        AppRun.idle(100);
        // Sorting by end date puts the descent first.
        assertEquals(Arrays.asList("Torch descent", "Ski race"), rows(list));

        // Going back shows the root categories again in the same RecyclerView that is already
        // held.
        main.onBackPressed();
        AppRun.idle(100);
        assertEquals(Arrays.asList("Where to stay", "Events", "More"), rows(list));
        module.onOptionsItemSelected(menu.findItem(R.id.map));
        // The map option moves the module's pager to its second page.
        assertEquals(1, ((ViewPager) module.getView().findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void mapShowsTheItemsAndTheCardOpensOne() throws Exception {
        final MainActivity main = AppRun.startMain();
        main.startModule(Config.getInstance().getSource(102), false);
        list(main);
        DynamicFragment module = module(main);
        MenuBuilder menu = new MenuBuilder(main);
        module.onCreateOptionsMenu(menu, main.getMenuInflater());
        module.onOptionsItemSelected(menu.findItem(R.id.map));
        // The map page is the module's second child fragment.
        Fragment map = module.getChildFragmentManager().getFragments().get(1);
        // A one-element array lets the anonymous callback hand the map back out.
        final GoogleMap[] googleMap = new GoogleMap[1];
        ((SupportMapFragment) map.getChildFragmentManager().findFragmentById(fr.zenberel.modules.common.R.id.mapFragmentContainer))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap ready) {
                        googleMap[0] = ready;
                    }
                });
        // Idling lets the map become ready and the markers be placed before they are read.
        AppRun.idle(200);
        List<String> marked = new ArrayList<>();
        Marker fondue = null;
        for (Marker marker : googleMap[0].getMarkers()) {
            // Each marker's tag is the Item it shows.
            marked.add(((Item) marker.getTag()).getName());
            if ("La Fondue".equals(((Item) marker.getTag()).getName())) {
                fondue = marker;
            }
        }
        // Every item of the tree that has coordinates.
        Collections.sort(marked);
        // Sorted so that the check does not depend on the order the markers were added in.
        assertEquals(Arrays.asList("Chalet des Neiges", "La Fondue", "Resort site", "Ski pass app", "Torch descent",
                "Tourist office"), marked);

        googleMap[0].clickMarker(fondue);
        // Legacy graphics draw no frame: the test draws them, and the pane slides as they come.
        Canvas frame = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            main.getWindow().getDecorView().draw(frame);
            AppRun.idle(50);
        }
        View card = map.getView().findViewById(R.id.itemBlock);
        assertEquals(View.VISIBLE, card.getVisibility());
        Rect at = new Rect(0, 0, card.getWidth(), card.getHeight());
        ((ViewGroup) map.getView()).offsetDescendantRectToMyCoords(card, at);
        assertTrue(at.right <= map.getView().getWidth());
        // The list on the map page still shows the root categories.
        assertEquals(Arrays.asList("Where to stay", "Events", "More"), rows((RecyclerView) map.getView().findViewById(R.id.recyclerView)));
        assertEquals("3 place du Village", ((TextView) card.findViewById(R.id.address)).getText().toString());
        // Info opens the item's article in the main container. The wait ends once that article
        // shows La Fondue's phone number.
        card.findViewById(R.id.info).performClick();
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment fragment = main.getSupportFragmentManager().findFragmentById(fr.zenberel.app.R.id.container);
                return fragment instanceof ArticleFragment && fragment.getView() != null
                        && AppRun.texts(fragment.getView()).contains("+33 4 79 00 00 04") ? true : null;
            }
        });
    }
}
