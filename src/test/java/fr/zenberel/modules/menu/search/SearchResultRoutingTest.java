/*
 * Runs SearchResultFragment_ for the query "e" inside ModuleHost, with the CMS server started
 * before each test and stopped after. A factory registered under the key "article" records the
 * DataModel it is asked to start and builds nothing, so the test sees what a tap hands to the
 * factories, while fragments opened directly land in host.opened. The three results are tapped in
 * turn: the first reaches the factory, the second opens a full-screen image, the third opens
 * nothing.
 */
package fr.zenberel.modules.menu.search;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.DynamicType;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.common.StandInCms;
import fr.zenberel.modules.common.ui.FullScreenImageFragment_;
import fr.zenberel.modules.menu.ModuleHost;
import fr.zenberel.modules.menu.search.ui.SearchResultFragment_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.builder.FragmentBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cms.CmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tapping a search result opens what it points to, by its type.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultRoutingTest {

    /**
     * The Robolectric application, shared by the server and the configuration.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every DataModel passed to the factory's startModule, in order.
     */
    private final List<DataModel> asked = new ArrayList<>();
    private CmsServer server;

    @Before
    public void start() throws Exception {
        server = StandInCms.start(context);
        // Takes over the "article" key in the shared Config for the test; startModule records its
        // argument and returns null.
        Config.getInstance().registerModuleFactory(new BaseModuleFactory() {
            @Override
            public String getKey() {
                return "article";
            }

            @Override
            protected FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {
                // Not reached by these taps, since startModule below never calls it.
                return null;
            }

            @Override
            public Object startModule(@NonNull Context context, @NonNull DataModel dataModel, boolean withToolbar) {
                asked.add(dataModel);
                return null;
            }
        });
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aTapOpensTheResultByItsType() throws Exception {
        ModuleHost host = Robolectric.buildActivity(ModuleHost.class).setup().get();
        host.show(SearchResultFragment_.builder().query("e").build());
        RecyclerView list = host.findViewById(R.id.recyclerView);
        // Results load in the background: up to 500 rounds of 10 ms, about 5 seconds, each running
        // the main looper, until the adapter has at least three items.
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 3); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An explicit measure and layout in a 480 by 800 box creates the row holders that
        // findViewHolderForAdapterPosition needs; without it the lookups below could return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(3, list.getAdapter().getItemCount());

        // An article goes to the factories, with the result's id and its sub-type.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Runs any work queued by the click before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, asked.size());
        assertEquals(DynamicType.ARTICLE_SIMPLE, asked.get(0).getType());
        // The id reaches the factory as the String "1".
        assertEquals("1", asked.get(0).getId());
        // An article goes through the factory only, never through the host.
        assertTrue(host.opened.isEmpty());

        // A photo opens the full screen image of the url in its args.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, host.opened.size());
        assertTrue(host.opened.get(0) instanceof FullScreenImageFragment_);
        // The expected URL is the server root with its "/cms/api" part swapped for
        // "/images/icon.png", so a root ending in /cms/api becomes the same base ending in
        // /images/icon.png.
        assertEquals(server.rootUrl().replace("/cms/api", "/images/icon.png"), host.opened.get(0).getArguments().getString("url"));

        // A type the app doesn't know opens nothing.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both counts unchanged since the photo tap.
        assertEquals(1, asked.size());
        assertEquals(1, host.opened.size());
    }
}
