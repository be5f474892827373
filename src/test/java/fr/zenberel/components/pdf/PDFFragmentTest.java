/*
 * Each test starts a CmsServer for the application context before it runs and stops it afterwards.
 * open builds the viewer through DataModel.pdf, attaches it to a bare AppCompatActivity and pumps
 * the main looper until loading ends. The tests then check whether the PDF container or the error
 * view is shown, and what pdfView reads.
 */
package fr.zenberel.components.pdf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import fr.zenberel.modules.common.StandInCms;
import fr.zenberel.modules.common.mediarouter.DataModel;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cms.CmsServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Where the PDF viewer takes its file from: the id is the file's URL, or a PDF article's id.
 */
@RunWith(RobolectricTestRunner.class)
public class PDFFragmentTest {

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

    /** Opens the viewer as DataModel.pdf makes it, and waits until it leaves its loading state. */
    private PDFFragment open(String id) throws InterruptedException {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PDFFragment fragment = (PDFFragment) DataModel.pdf(activity, id, "Guide", false);
        // commitNow attaches the fragment at once, so its loading begins before the polling loop
        // starts.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // At most 500 rounds of 10 ms, about five seconds. Sleeping lets background loading go on,
        // and idle runs the results it posted. The method returns even if loading never ends, so a
        // timeout shows up as a failed assertion.
        for (int i = 0; i < 500 && fragment.loadingLayout.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return fragment;
    }

    @Test
    public void theFileComesFromItsUrlOrFromThePdfArticle() throws Exception {
        // Swapping the "/cms/api" part of the root URL for a file path reaches a file served by
        // the same server.
        PDFFragment byUrl = open(server.rootUrl().replace("/cms/api", "/files/guide.pdf"));
        assertEquals(View.VISIBLE, byUrl.pdfContainer.getVisibility());
        assertEquals("guide.pdf\n2", byUrl.pdfView.getText().toString());

        // "3" is not a URL, so it is taken as an article id and the file name comes from that
        // article.
        PDFFragment byArticle = open("3");
        assertEquals(View.VISIBLE, byArticle.pdfContainer.getVisibility());
        assertEquals("3_1_piste-map.pdf\n2", byArticle.pdfView.getText().toString());
    }

    @Test
    public void aMissingArticleOrFileShowsTheErrorWithRetry() throws Exception {
        // No article 99 exists on the server, so the error view is shown and the container stays
        // hidden.
        PDFFragment noArticle = open("99");
        assertEquals(View.VISIBLE, noArticle.error.getVisibility());
        assertEquals(View.GONE, noArticle.pdfContainer.getVisibility());

        PDFFragment noFile = open(server.rootUrl().replace("/cms/api", "/files/missing.pdf"));
        assertEquals(View.VISIBLE, noFile.error.getVisibility());
        // Visibility is checked right after the click, before the looper runs, so this shows that
        // retry itself switches back to loading.
        noFile.retryButton.performClick();
        assertEquals(View.VISIBLE, noFile.loadingLayout.getVisibility());
    }
}
