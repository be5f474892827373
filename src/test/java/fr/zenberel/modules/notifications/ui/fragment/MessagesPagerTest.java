package fr.zenberel.modules.notifications.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.LumiApp;
import fr.zenberel.modules.notifications.R;
import fr.zenberel.modules.notifications.TestCms;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.cms.CmsServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The messages screen with the stand-in server's two categories and three messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LumiApp.class)
public class MessagesPagerTest {

    /** Any activity of the app with a fragment container. */
    public static class Host extends AbstractActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.container);
            setContentView(container);
        }
    }

    private CmsServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void allTabThenOneTabPerCategoryAndTheListLeavesLoading() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = TestCms.start(context);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.openFragment(NotificationCategoriesPagerFragment_.builder().build());
        TabLayout tabs = host.findViewById(R.id.tabLayout);
        for (int i = 0; i < 500 && (tabs == null || tabs.getTabCount() < 3); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            tabs = host.findViewById(R.id.tabLayout);
        }
        assertEquals("All", tabs.getTabAt(0).getText());
        assertEquals("Snow report", tabs.getTabAt(1).getText());
        assertEquals("Events", tabs.getTabAt(2).getText());

        RecyclerView list = host.findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, host.findViewById(R.id.progress_bar).getVisibility());
    }
}
