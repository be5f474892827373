/*
 * Builds the Social+ dashboard tile directly from the bundled data_3783.xml, without MainActivity,
 * and reads the titles it shows once the server's answers have come back. Each test loads a fresh
 * Config with only the Social+ factory registered. It builds the adapter's view for the first
 * widget holder, then idles the main looper until three titles appear. collect is also used by
 * SocialPlusJobsTest to read the same tile inside the running app.
 */
package fr.zenberel.modules.socialplus;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import fr.zenberel.app.AppRun;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.socialplus.ui.widget.SocialPlusWidgetView;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cms.CmsServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Social+ dashboard tile of the bundled configuration: one view per network that is no web
 * page, with its likes or followers, or its name when they can't be had.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class SocialPlusWidgetTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private CmsServer server;

    @Before
    public void start() throws Exception {
        // Without the app's Application and its factories.
        AppRun.newProcess();
        // The server comes from SocialPlusFeedsTest, so the tile reads the same feeds. stop()
        // shuts it down after each test.
        server = SocialPlusFeedsTest.startServer(context);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Walks the view tree depth first and records the title of every SocialPlusWidgetView without
     * descending into it. The set keeps repeated titles only once.
     */
    static void collect(View view, Set<String> texts) {
        if (view instanceof SocialPlusWidgetView) {
            texts.add(((TextView) view.findViewById(R.id.titleText)).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private Set<String> tileTexts() throws Exception {
        // A new Config rather than the shared one, holding only the Social+ module.
        Config config = Config.newInstance();
        config.registerModuleFactory(new ModuleSocialPlusFactory());
        try (InputStream data = context.getAssets().open("data_3783.xml")) {
            config.loadData(data, context);
        }
        WidgetHolder holder = config.getDefaultDashboard().getWidgetHolders().get(0);
        // The first tile of the default dashboard must be source 107, whose networks the expected
        // titles describe.
        assertEquals(107, holder.getSource().getId());
        BaseWidgetAdapter adapter = holder.getSource().getFactory().getWidgetAdapter(context, holder);
        BaseWidgetView view = adapter.getView(new FrameLayout(context), holder);
        view.init(holder);
        // Called after init on the same holder. The titles then fill in as the requests return on
        // the main looper.
        adapter.onLayoutFinished(holder);
        Set<String> texts = new HashSet<>();
        // At most 500 rounds of 10 ms, about five seconds, ending early once three titles are
        // seen. Each round runs the queued main-looper tasks and collects the titles afresh.
        for (int i = 0; i < 500 && texts.size() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            texts.clear();
            collect(view, texts);
        }
        return texts;
    }

    @Test
    public void eachNetworkShowsItsLikesOrFollowers() throws Exception {
        assertEquals(new HashSet<>(Arrays.asList("1,520 likes", "830 followers", "2,400 followers")), tileTexts());
    }

    @Test
    public void aNetworkWhoseAccountFailsShowsItsName() throws Exception {
        // With the server stopped, the account requests fail and each network falls back to its
        // own name.
        server.stop();
        assertEquals(new HashSet<>(Arrays.asList("Facebook", "Twitter", "Instagram")), tileTexts());
    }
}
