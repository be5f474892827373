/*
 * Drives the whole app under Robolectric against the CMS server the rule provides. The favourites
 * helper starts the module and then polls the main container until it holds a FavoriteListFragment
 * whose view exists and whose progress bar is no longer visible, so texts are read only after
 * loading. The test calls it twice, before and after an article is marked on its own screen, and a
 * tap on the list row must lead back to that article.
 */
package fr.zenberel.modules.favourites;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import fr.zenberel.app.AppRun;
import fr.zenberel.app.MainActivity;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.favourites.ui.FavoriteListFragment;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static fr.zenberel.modules.article.ArticleJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The favourites list as the app opens it (source 103): empty with the source's message, then the
 * article made a favourite on its screen, which the list opens again.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FavouritesJobTest {

    /**
     * JUnit applies this rule around each test, giving the app a server to read its configuration
     * and content from.
     */
    @Rule
    public final AppRun.Server cms = new AppRun.Server();

    private static View favourites(final MainActivity main) throws Exception {
        // Starting the module returns before the list is ready; the poll below returns null,
        // meaning not yet, until the fragment, its view and a hidden progress bar are all in
        // place.
        main.startModule(Config.getInstance().getSource(103), false);
        return AppRun.waitFor(new Callable<View>() {
            @Override
            public View call() {
                Fragment fragment = main.getSupportFragmentManager().findFragmentById(fr.zenberel.app.R.id.container);
                return fragment instanceof FavoriteListFragment && fragment.getView() != null
                        && fragment.getView().findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE ? fragment.getView() : null;
            }
        });
    }

    @Test
    public void listShowsTheFavouritesAndOpensThem() throws Exception {
        MainActivity main = AppRun.startMain();
        assertTrue(AppRun.texts(favourites(main)).contains("No favourites"));

        main.startModule(Config.getInstance().getSource(101), false);
        // shown waits for the article with this title and hands back its view; clicking its
        // favorite_button stores the favourite read by the list below.
        shown(main, "Chalet des Neiges - hotel").findViewById(fr.zenberel.modules.article.R.id.favorite_button).performClick();

        RecyclerView list = favourites(main).findViewById(R.id.recyclerView);
        // Gives the RecyclerView time to bind its rows before their texts are read.
        AppRun.idle(100);
        // Exactly one row, the article marked above, in the list's order.
        assertEquals("[Chalet des Neiges - hotel]", AppRun.texts(list).toString());
        // Tapping the row must bring back the same article screen, which shown waits for.
        list.getChildAt(0).performClick();
        shown(main, "Chalet des Neiges - hotel");
    }
}
