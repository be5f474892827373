/*
 * Checks ArticleConverter and ArticleFragment_ without the main activity. Articles are parsed from
 * JSON, either inline strings or files under stubs/cms/article, with the mapper the HTTP layer
 * uses, and are then converted. show hosts the fragment in a plain AppCompatActivity and returns
 * its view. The block checks rely on how ViewStub works: an inflated stub is replaced by its
 * layout, so a stub id still found marks a block that was never shown.
 */
package fr.zenberel.modules.article;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.fasterxml.jackson.databind.ObjectMapper;

import fr.zenberel.modules.article.ui.ArticleFragment_;
import fr.zenberel.modules.common.StandInCms;
import fr.zenberel.modules.common.item.core.model.BaseArticle;
import fr.zenberel.modules.common.item.core.model.ComplexArticle;
import fr.zenberel.modules.common.item.core.model.PDFArticle;
import fr.zenberel.modules.common.item.core.rest.converter.ArticleConverter;
import fr.zenberel.modules.common.item.core.rest.dto.ArticleDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Articles as the stand-in server serves them: converted by type, and shown block by block only
 * where they have data.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleRulesTest {

    /**
     * The same configured mapper as the network converter, so parsing matches what the app does on
     * a response.
     */
    private final ObjectMapper mapper = new CustomJacksonHttpMessageConverter().getObjectMapper();

    private CmsServer server;

    @Before
    public void start() throws Exception {
        // The server and client configuration are set up before each test, because the fragment
        // loads its content from them.
        server = StandInCms.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
    }

    private BaseArticle article(String json) throws Exception {
        // Returns whatever the converter gives; for an unsupported type that is null, as the first
        // test shows.
        return ArticleConverter.fromArticleDTO(mapper.readValue(json, ArticleDTO.class));
    }

    private BaseArticle served(int id) throws Exception {
        // Reads the served file directly from the working directory, not over HTTP.
        return ArticleConverter.fromArticleDTO(mapper.readValue(new File("stubs/cms/article/" + id + ".json"), ArticleDTO.class));
    }

    @Test
    public void converterKeepsTheTypeAndMendsTheText() throws Exception {
        ComplexArticle complex = (ComplexArticle) served(1);
        assertEquals("Chalet des Neiges - hotel", complex.getName());
        assertTrue(complex.getDescription().contains("Guests' favourite"));
        assertEquals("Hotels", complex.getCategory());
        assertTrue(served(2) instanceof ComplexArticle);
        assertEquals("piste-map.pdf", ((PDFArticle) served(3)).getFileName());
        // A VIDEO article has no converted form, so the converter gives null.
        assertNull(article("{\"id\": 9, \"type\": \"VIDEO\", \"name\": \"x\"}"));
        // Without coordinates: converted, with no position.
        assertNull(article("{\"id\": 9, \"type\": \"SIMPLE\", \"name\": \"x\"}").getPosition());
    }

    @Test
    public void blocksShowOnlyWithData() throws Exception {
        View full = show(served(1));
        for (int stub : new int[]{R.id.informationStub, R.id.descriptionStub, R.id.scheduleStub, R.id.priceStub,
                R.id.amenitiesStub, R.id.servicesStub, R.id.commoditiesStub, R.id.accessibilityStub,
                R.id.paymentStub, R.id.videoStub, R.id.slidingStub, R.id.associatedStub}) {
            // A null lookup means the stub was inflated, so every listed block of article 1 has
            // data.
            assertNull("inflated: " + full.getResources().getResourceEntryName(stub), full.findViewById(stub));
        }
        // The rating bar is not a stub; only its visibility shows that the rating is displayed.
        assertEquals(View.VISIBLE, full.findViewById(R.id.rating_bar).getVisibility());

        // Only a name and a description, at 0,0: no position, no address, no lists.
        View simple = show(served(2));
        assertNull(simple.findViewById(R.id.descriptionStub));
        for (int stub : new int[]{R.id.informationStub, R.id.scheduleStub, R.id.priceStub, R.id.amenitiesStub,
                R.id.paymentStub, R.id.videoStub, R.id.slidingStub, R.id.associatedStub}) {
            // A stub still present was never inflated: that block has no data in article 2.
            assertNotNull(simple.findViewById(stub));
        }
        assertEquals(View.GONE, simple.findViewById(R.id.header_container).getVisibility());
        assertEquals(View.GONE, simple.findViewById(R.id.map_button).getVisibility());
    }

    private View show(BaseArticle article) {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        Fragment fragment = ArticleFragment_.builder().article(article).build();
        // commitNow builds the view synchronously, and the idle runs whatever the fragment posted
        // while loading.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getView();
    }
}
