/*
 * Tests ModuleClassicSocialFactory directly, without the main activity. Before each test, a
 * configuration for this test alone registers the factory and loads data_3783.xml from the assets,
 * while StandInCms serves the content. show builds the fragment for a source, hosts it, and polls
 * until the WebView has loaded a URL. For an out-of-app source the factory returns no builder and
 * starts the browser itself.
 */
package fr.zenberel.modules.classicsocial;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import fr.zenberel.modules.common.StandInCms;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;

import java.io.File;
import java.io.InputStream;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web module's choice between a page, the browser and a zipped site, on the bundled
 * configuration's sources and the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class WebModuleTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ModuleClassicSocialFactory factory = new ModuleClassicSocialFactory();
    /**
     * A configuration of this test's own, filled in start() rather than taken from the app's
     * singleton.
     */
    private final Config config = Config.newInstance();
    private CmsServer server;

    @Before
    public void start() throws Exception {
        server = StandInCms.start(context);
        config.registerModuleFactory(factory);
        // try-with-resources closes the asset stream once the data is loaded.
        try (InputStream data = context.getAssets().open("data_3783.xml")) {
            config.loadData(data, context);
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The fragment the source opens, shown in an activity, and its web view once loaded. */
    private WebView show(Source source) throws InterruptedException {
        Fragment fragment = factory.getFragmentBuilder(context, source).build();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup(), because the activity applies it when it is created.
        controller.get().setTheme(R.style.ZenberelBaseTheme);
        AppCompatActivity activity = controller.setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        WebView webView = fragment.getView().findViewById(R.id.webView);
        // Polls for up to 500 × 10 ms, about five seconds. Sleeping lets a background download
        // progress, and idling runs the results it posts to the main thread.
        for (int i = 0; i < 500 && shadowOf(webView).getLastLoadedUrl() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return webView;
    }

    @Test
    public void aUrlSourceShowsItsPage() throws Exception {
        Source source = config.getSource(109);
        // The expected URL is the source's own localized "url" value, not a fixed string.
        assertEquals(source.getLocalizedString("url").get(), shadowOf(show(source)).getLastLoadedUrl());
    }

    @Test
    public void aZipSourceShowsTheIndexOfTheSiteItDownloads() throws Exception {
        String loaded = shadowOf(show(config.getSource(114))).getLastLoadedUrl();
        // The site is extracted under the external cache directory, in zips/site.
        assertEquals("file://" + context.getExternalCacheDir().getPath() + "/zips/site/index.html", loaded);
        assertTrue(new File(loaded.substring(7)).isFile());
    }

    @Test
    public void anOutOfAppSourceOpensTheBrowserInstead() {
        Source source = config.getSource(109);
        // Changes the source object held by this test's configuration, so the factory sees the
        // flag.
        source.put("openOutApp", true);
        // A null builder means that no fragment is shown in the app.
        assertNull(factory.getFragmentBuilder(context, source));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(source.getLocalizedString("url").get(), intent.getDataString());
    }
}
