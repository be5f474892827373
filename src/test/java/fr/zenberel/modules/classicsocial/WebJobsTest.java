/*
 * Opens the web sources through the whole app with AppRun. page starts a source from the main
 * activity and polls until the ModuleClassicSocialFragment's WebView has loaded a URL, then
 * returns that URL. Tests compare it with the served host, or check that a zipped site was
 * extracted to a local file. Two tests change the served data before the app starts: one replaces
 * the zip, and the other adds the out-of-app flag to the configuration.
 */
package fr.zenberel.modules.classicsocial;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import fr.zenberel.app.AppRun;
import fr.zenberel.app.MainActivity;
import fr.zenberel.modules.classicsocial.ui.ModuleClassicSocialFragment;
import fr.zenberel.modules.common.config.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web sources of the bundled configuration as the app opens them: a page (109), a zipped site
 * (114), and a page opened in the browser.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WebJobsTest {

    @Rule
    public final AppRun.Server cms = new AppRun.Server();

    /** Opens the source and waits for its page to load. */
    private static String page(final MainActivity main, long source) throws Exception {
        // The source is read from the Config singleton, which holds the configuration the app
        // loaded at start.
        main.startModule(Config.getInstance().getSource(source), false);
        return AppRun.waitFor(new Callable<String>() {
            @Override
            public String call() {
                Fragment fragment = main.getSupportFragmentManager().findFragmentById(fr.zenberel.app.R.id.container);
                // getLastLoadedUrl stays null until the page loads, which keeps the wait going.
                return fragment instanceof ModuleClassicSocialFragment && fragment.getView() != null
                        ? shadowOf((WebView) fragment.getView().findViewById(R.id.webView)).getLastLoadedUrl() : null;
            }
        });
    }

    @Test
    public void pageSourceShowsItsUrl() throws Exception {
        // The page is addressed on the served host, so the expected URL is built from cms.host().
        assertEquals(cms.host() + "/web/index.html", page(AppRun.startMain(), 109));
    }

    @Test
    public void zipSourceShowsTheSiteItDownloads() throws Exception {
        String index = page(AppRun.startMain(), 114);
        assertTrue(index, index.endsWith("/zips/site/index.html"));
        assertTrue(new File(index.substring("file://".length())).isFile());
    }

    @Test
    public void zipWithoutFolderEntriesIsExtractedWhole() throws Exception {
        // Overwrites the served zip for 114 with one that has no directory entries. "css/site.css"
        // names its folder only in the file name, so extraction has to create "css" itself.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(cms.serve(), "moduleweb/114")))) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write("<html><link rel=\"stylesheet\" href=\"css/site.css\"></html>".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("css/site.css"));
            zip.write("body {}".getBytes(StandardCharsets.UTF_8));
        }
        String index = page(AppRun.startMain(), 114);
        // The stylesheet must sit in css beside the extracted index.
        assertTrue(new File(new File(index.substring("file://".length())).getParentFile(), "css/site.css").isFile());
    }

    @Test
    public void outOfAppSourceOpensTheBrowser() throws Exception {
        // Adds openOutApp=true to source 109 in the served configuration before the app reads it.
        cms.serve("<source id=\"109\" type=\"web\">", "<source id=\"109\" type=\"web\"><boolean name=\"openOutApp\" value=\"true\"/>");
        MainActivity main = AppRun.startMain();
        main.startModule(Config.getInstance().getSource(109), false);
        // The browser intent is taken from the application's record of started activities.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(cms.host() + "/web/index.html", browser.getDataString());
    }
}
