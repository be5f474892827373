/*
 * Opens the common library's screens on their own under Robolectric: the web page activity, the
 * category picker and the full-screen image fragment. Content comes from the CMS server that
 * StandInCms starts before each test and stops after. URLs for the server's other paths are made
 * by replacing "/cms/api" in its root URL. Loads run in the background, so the tests poll the main
 * looper with short sleeps until the view changes.
 */
package fr.zenberel.modules.common;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import fr.zenberel.modules.common.category.CategoryUserPreferenceManager_;
import fr.zenberel.modules.common.category.picker.CategoryPickerActivity_;
import fr.zenberel.modules.common.ui.FullScreenImageFragment_;
import fr.zenberel.modules.common.ui.WebViewActivity_;
import fr.zenberel.modules.menu.ModuleHost;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.cms.CmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens that the common library offers on its own, with content from the stand-in CMS server.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private CmsServer server;

    @Before
    public void start() throws Exception {
        server = StandInCms.start(context);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void webPageScreenLoadsItsUrl() {
        // The root URL ends in "/cms/api"; the replacement gives a page on the same server.
        String url = server.rootUrl().replace("/cms/api", "/web/index.html");
        Activity activity = Robolectric.buildActivity(WebViewActivity_.class, WebViewActivity_.intent(context).url(url).get()).setup().get();
        // Runs whatever the activity posted before the WebView is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void categoryPickerSavesTheSelection() throws Exception {
        Activity activity = Robolectric.buildActivity(CategoryPickerActivity_.class,
                CategoryPickerActivity_.intent(context).sourceId(105).get()).setup().get();
        assertEquals(activity.getString(R.string.category_picker_title), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        ListView list = activity.findViewById(android.R.id.list);
        // Polls for up to about five seconds until the categories arrive.
        for (int i = 0; i < 500 && list.getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Sorted by name, all checked while nothing is stored: "Events" (2), then "News" (1).
        assertEquals(2, list.getCount());
        // Position 1 is "News" (id 1); clicking it unchecks it, leaving only "Events" (id 2).
        list.performItemClick(null, 1, 0);
        // The validate menu item saves the selection and finishes the screen.
        shadowOf(activity).clickMenuItem(R.id.validate);
        assertTrue(activity.isFinishing());
        assertEquals(BaseCustomizableActivity.RESPONSE_CODE_FINISHED, shadowOf(activity).getResultCode());
        // The stored identifiers for source 105 are now just "2".
        assertEquals(Collections.singleton("2"), CategoryUserPreferenceManager_.getInstance_(context).getCategoriesIdentifiers(105));
    }

    @Test
    public void fullScreenImageStoppedWhileLoadingShowsOnceStartedAgain() throws Exception {
        ActivityController<ModuleHost> controller = Robolectric.buildActivity(ModuleHost.class).setup();
        // The image is served by the same server under /images.
        controller.get().show(FullScreenImageFragment_.builder().url(server.rootUrl().replace("/cms/api", "/images/icon.png")).build());
        // Stopped right after show, while the image is still loading, and then started again
        // below.
        controller.pause().stop();
        controller.start().resume();
        View progress = controller.get().findViewById(R.id.progress_bar);
        for (int i = 0; i < 500 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            // idleFor moves the main looper clock on 10 ms, so delayed posts run as well.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(View.GONE, progress.getVisibility());
        // Once the progress bar is gone, the picture must hold a drawable, so the load that began
        // before the stop was not lost.
        assertNotNull(((ImageView) controller.get().findViewById(R.id.pictureImage)).getDrawable());
    }
}
