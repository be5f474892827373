/*
 * Drives the running app, through AppRun, onto source 105 of the configuration and checks several
 * screens: the RSS list with its search and refresh, the article pager a row opens, and the two
 * dashboard tiles, including the category picker of the customizable tile. Every test starts
 * MainActivity afresh. The list helper opens the module and waits until the RecyclerView holds
 * more than its header row. serveRss edits the served feed file, so that text seen afterwards can
 * only have come from the server. Every wait goes through AppRun.waitFor, with a callable that
 * answers null until its condition holds.
 */
package fr.zenberel.modules.rss;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import fr.zenberel.app.AppRun;
import fr.zenberel.app.MainActivity;
import fr.zenberel.modules.common.category.picker.CategoryPickerActivity_;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.dashboard.WidgetCustomizationItem;
import fr.zenberel.modules.common.dashboard.WidgetGridAdapter;
import fr.zenberel.modules.common.dashboard.WidgetWrapper;
import fr.zenberel.modules.rss.ui.RssListFragment;
import fr.zenberel.modules.rss.ui.RssPagerActivity_;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The RSS source of the bundled configuration (105) as the app opens it: its list, the article
 * pager, and its two dashboard tiles.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RssJobsTest {

    /**
     * Each test gets its own served data through this rule. serve() yields the folder the server
     * reads, so editing a file there changes what the app gets on its next request.
     */
    @Rule
    public final AppRun.Server cms = new AppRun.Server();

    /** Opens the RSS list and waits for its rows (the header of highlighted items first). */
    private static RecyclerView list(final MainActivity main) throws Exception {
        // Opens the module in the activity's container. The rows arrive asynchronously, hence the
        // wait that follows.
        main.startModule(Config.getInstance().getSource(105), false);
        return AppRun.waitFor(new Callable<RecyclerView>() {
            @Override
            public RecyclerView call() {
                Fragment fragment = main.getSupportFragmentManager().findFragmentById(fr.zenberel.app.R.id.container);
                // While the transaction is pending, the container may still hold another module or
                // a fragment without a view, so both are checked before the rows are looked up.
                RecyclerView rows = fragment instanceof RssListFragment && fragment.getView() != null ? (RecyclerView) fragment.getView().findViewById(R.id.recyclerView) : null;
                // More than one child means the highlighted header at position 0 plus at least one
                // item row. The tests read their first item from index 1.
                return rows != null && rows.getChildCount() > 1 ? rows : null;
            }
        });
    }

    /** Serves the RSS items with the text replaced. */
    private void serveRss(String text, String replacement) throws Exception {
        // Reads and writes the feed as UTF-8 so that accented text survives the edit. A text that
        // is not found leaves the file unchanged, because String.replace changes nothing.
        Path rss = cms.serve().toPath().resolve("modulerss/105.json");
        Files.write(rss, new String(Files.readAllBytes(rss), StandardCharsets.UTF_8).replace(text, replacement).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void listShowsTheItemsUnderTheHighlightedOnesAndSearches() throws Exception {
        MainActivity main = AppRun.startMain();
        RecyclerView rows = list(main);
        // Six adapter entries: the header of highlighted items plus the five items that the pager
        // later pages through.
        assertEquals(6, rows.getAdapter().getItemCount());
        // The header flips between two highlighted items.
        assertEquals(2, ((ViewGroup) rows.getChildAt(0).findViewById(R.id.view_flipper)).getChildCount());
        List<String> first = AppRun.texts(rows.getChildAt(1));
        // The feed wraps "winter" in <b> markup, so finding the plain words shows that the row
        // renders the markup rather than printing it.
        assertTrue(first.toString(), first.contains("Opening of the winter season") && first.contains("News"));

        ((SearchView) main.findViewById(R.id.action_search)).setQuery("eglise", false);
        // A lowercase, unaccented query still finds its one item. The header no longer counts, so
        // the adapter holds a single entry.
        assertEquals(1, rows.getAdapter().getItemCount());
        // The count is checked straight away. The row view is read only after the main looper has
        // run.
        AppRun.idle(100);
        assertTrue(AppRun.texts(rows.getChildAt(0)).contains("Christmas concert"));
    }

    @Test
    public void pullingTheListShowsTheServersNewItems() throws Exception {
        MainActivity main = AppRun.startMain();
        final RecyclerView rows = list(main);
        // The served feed changes after the first load, so only a fresh request can show "summer".
        serveRss("<b>winter</b>", "<b>summer</b>");
        ((RssListFragment) main.getSupportFragmentManager().findFragmentById(fr.zenberel.app.R.id.container)).onRefresh();
        // The refresh is triggered directly on the fragment. The wait ends only when row 1 shows
        // the server's new title.
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRun.texts(rows.getChildAt(1)).contains("Opening of the summer season") ? true : null;
            }
        });
    }

    @Test
    public void aRowOpensItsArticleInThePager() throws Exception {
        // Markup is added to a title before the app loads, and the pager must still show the plain
        // words.
        serveRss("Torchlight descent", "Torchlight <i>descent</i>");
        MainActivity main = AppRun.startMain();
        // Child 2 is the second item after the header, so the pager is expected to open at index
        // 1.
        list(main).getChildAt(2).performClick();
        // The click only asks for the pager. The test takes the intent and starts it itself.
        Intent intent = AppRun.next(main);
        assertEquals(1, intent.getIntExtra(RssPagerActivity_.INDEX_EXTRA, -1));
        final Activity pager = AppRun.start(intent);
        ViewPager pages = pager.findViewById(R.id.pager);
        // Five pages: the list's items without its header.
        assertEquals(5, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRun.texts(pager.getWindow().getDecorView()).contains("Torchlight descent") ? true : null;
            }
        });
        // The next-article button moves the pager from page 1 to page 2.
        pager.findViewById(R.id.nextArticle).performClick();
        assertEquals(2, pages.getCurrentItem());
    }

    @Test
    public void tilesShowTheHighlightedItemsAndTheEventCount() throws Exception {
        final MainActivity main = AppRun.startMain();
        // Tile 1 flips through the highlighted items and tile 2 shows an event count. Both fill in
        // only after loading, hence the waits.
        final RecyclerView tiles = AppRun.tiles(main);
        View flipping = AppRun.waitFor(new Callable<View>() {
            @Override
            public View call() {
                View tile = tiles.getChildAt(1);
                return ((ViewGroup) tile.findViewById(R.id.imagesFlipper)).getChildCount() > 0 ? tile : null;
            }
        });
        assertEquals(2, ((ViewGroup) flipping.findViewById(R.id.imagesFlipper)).getChildCount());
        String count = AppRun.waitFor(new Callable<String>() {
            @Override
            public String call() {
                List<String> texts = AppRun.texts(tiles.getChildAt(2));
                // The count line is the tile's last text. A tile with no text is not bound yet.
                return texts.isEmpty() ? null : texts.get(texts.size() - 1);
            }
        });
        // The feed's times are fixed while the clock moves on, so only the form of the count is
        // asserted.
        assertTrue(count, count.matches("\\d+ past events"));
    }

    @Test
    public void customizableTileKeepsTheCategoriesChosenInThePicker() throws Exception {
        MainActivity main = AppRun.startMain();
        // Grid item 1 is the customizable RSS tile. Its source's factory builds the intent that
        // opens the category picker.
        WidgetWrapper tile = ((WidgetGridAdapter) AppRun.tiles(main).getAdapter()).getItems().get(1);
        Intent intent = tile.getSource().getFactory().getCustomizableIntentBuilder(main, tile).get();
        assertEquals(CategoryPickerActivity_.class.getName(), intent.getComponent().getClassName());
        final Activity picker = AppRun.start(intent);
        ListView categories = AppRun.waitFor(new Callable<ListView>() {
            @Override
            public ListView call() {
                ListView list = picker.findViewById(android.R.id.list);
                return list.getCount() > 0 ? list : null;
            }
        });
        // Sorted by name, all checked while nothing is stored: "Events" (2), then "News" (1).
        categories.performItemClick(null, 1, 0);
        // Position 1 was "News" (id 1) and the click unchecked it, so validating keeps only
        // "Events", whose id is 2.
        shadowOf(picker).clickMenuItem(R.id.validate);
        // Reads the stored choice back through the same factory, which is why a single item with
        // id "2" is expected.
        List<WidgetCustomizationItem> items = tile.getSource().getFactory().getWidgetCustomizationInformation(main, tile);
        assertEquals(1, items.size());
        assertEquals("2", items.get(0).id);
    }
}
