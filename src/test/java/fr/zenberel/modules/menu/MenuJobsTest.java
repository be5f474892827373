/*
 * Robolectric tests of the main screen's drawer menu and its search, run against a CMS server that
 * the AppRun.Server rule provides for each test. Each test starts the app's MainActivity through
 * AppRun, finds the drawer fragment's view, and reads row texts with AppRun.texts. The waits poll
 * a Callable through AppRun.waitFor; both callables return null until the expected state is
 * reached. The search helper types into the menu's field, sends the Done action, then waits first
 * for the result fragment and then for at least one bound row.
 */
package fr.zenberel.modules.menu;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import fr.zenberel.app.AppRun;
import fr.zenberel.app.MainActivity;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.ui.FullScreenImageFragment_;
import fr.zenberel.modules.menu.search.ui.SearchResultFragment_;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;

/**
 * The main screen's drawer menu and its search, as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MenuJobsTest {

    /**
     * The served content can be changed before the app starts, as the theme test does, and its
     * host is used to build expected urls.
     */
    @Rule
    public final AppRun.Server cms = new AppRun.Server();

    private static View menu(MainActivity main) {
        // The drawer is the fragment in nav_drawer_container; its view holds the list, the
        // shortcut and the search field.
        return main.getSupportFragmentManager().findFragmentById(fr.zenberel.app.R.id.nav_drawer_container).getView();
    }

    /** Waits for the main screen to show a module fragment of the given class. */
    private static <T extends Fragment> T shown(final MainActivity main, final Class<T> type) throws Exception {
        return AppRun.waitFor(new Callable<T>() {
            @Override
            public T call() {
                // The container holds the module fragment now on show; anything of another class
                // counts as not yet shown.
                Object current = main.getSupportFragmentManager().findFragmentById(fr.zenberel.app.R.id.container);
                return type.isInstance(current) ? type.cast(current) : null;
            }
        });
    }

    @Test
    public void drawerShowsSectionsEntriesAndShortcutAndOpensAnEntry() throws Exception {
        MainActivity main = AppRun.startMain();
        View menu = menu(main);
        RecyclerView list = menu.findViewById(R.id.list);
        List<String> texts = AppRun.texts(list);
        // The first five rows mix section headers and entries in server order.
        assertEquals(Arrays.asList("Discover", "Home", "Headline", "Services", "News"), texts.subList(0, 5));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.shortcut1).getVisibility());
        assertEquals(Arrays.asList("Settings"), AppRun.texts(menu.findViewById(R.id.shortcut1)));

        // The fifth row, "News", opens the module with source id 105.
        list.getChildAt(4).performClick();
        AppRun.idle(500);
        assertEquals(105, ((AbstractModuleFragment) main.getSupportFragmentManager().findFragmentById(fr.zenberel.app.R.id.container)).getSourceId());
    }

    @Test
    public void drawerShowsWithAThemeWithoutMenuColour() throws Exception {
        // The drawer must still build when the served theme sets only this colour.
        cms.serve("<colors><color name=\"menuBackgroundColor\" value=\"#FFFFFF\"/></colors>", "");
        MainActivity main = AppRun.startMain();
        assertEquals("Discover", AppRun.texts(menu(main).findViewById(R.id.list)).get(0));
    }

    /** Searches the text from the menu and waits for the result rows. */
    private static RecyclerView search(MainActivity main, String text) throws Exception {
        EditText search = menu(main).findViewById(R.id.searchEditText);
        search.setText(text);
        // The Done action starts the search just as the keyboard's own button would.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        SearchResultFragment_ results = shown(main, SearchResultFragment_.class);
        final RecyclerView list = results.getView().findViewById(fr.zenberel.modules.common.R.id.recyclerView);
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Returning null keeps the wait going until the list has bound at least one row.
                return list.getChildCount() > 0 ? true : null;
            }
        });
        return list;
    }

    @Test
    public void searchListsTheServersResultsAndOpensOne() throws Exception {
        MainActivity main = AppRun.startMain();
        RecyclerView list = search(main, "summit");
        assertEquals(Arrays.asList("Summit view"), AppRun.texts(list));
        // A menu built again after the results keeps them.
        main.invalidateOptionsMenu();
        AppRun.idle(100);
        assertEquals(Arrays.asList("Summit view"), AppRun.texts(list));

        list.getChildAt(0).performClick();
        FullScreenImageFragment_ image = shown(main, FullScreenImageFragment_.class);
        // The image url is the server's host followed by the image's path.
        assertEquals(cms.host() + "/images/icon.png", image.getArguments().getString(FullScreenImageFragment_.URL_ARG));

        // A second search replaces the rows; "o" matches two entries, in server order.
        assertEquals(Arrays.asList("Opening hours", "Old entry"), AppRun.texts(search(main, "o")));
    }
}
