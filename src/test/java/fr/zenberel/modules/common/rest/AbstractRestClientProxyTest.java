package fr.zenberel.modules.common.rest;

import android.content.Context;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.category.core.CategoryManager;
import fr.zenberel.modules.common.category.core.CategoryManager_;
import fr.zenberel.modules.common.category.core.model.BaseCategory;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.rest.exception.KnownRestException;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.rest.exception.SessionExpiredException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cms.CmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The REST envelope rules, through the category client against the stand-in CMS server.
 */
@RunWith(RobolectricTestRunner.class)
public class AbstractRestClientProxyTest {

    /**
     * Holds the envelope files written by failure, under a new root for each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by each test that starts a server. stop only runs when one was started.
     */
    private CmsServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * ClientConfig is set before the manager is obtained, so the request goes to rootUrl.
     */
    private List<BaseCategory> categories(String rootUrl, long sourceId) throws RestException {
        ClientConfig.set(new ClientConfig(3783, rootUrl, ClientConfig.CUSTOMER_MOUNTAIN, 0, ClientConfig.SKI_RESORT_AREA_EU,
                false, ClientConfig.UNIT_MEASUREMENT_METERS, ClientConfig.UNIT_TEMPERATURE_CELSIUS, ClientConfig.MODE_APP, false));
        CategoryManager manager = CategoryManager_.getInstance_(context);
        manager.setSourceId(sourceId);
        return manager.listCategories();
    }

    /**
     * Writes {"status":N,"data":[]} to generic/7/categories.raw.json and asks for source 7's
     * categories. For example, N = 1001 gives {"status":1001,"data":[]}. The RestException is
     * returned. If the call succeeds, an AssertionError is thrown instead.
     */
    private RestException failure(int status) throws Exception {
        File file = new File(folder.getRoot(), "generic/7/categories.raw.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("{\"status\":" + status + ",\"data\":[]}").getBytes(StandardCharsets.UTF_8));
        server = CmsServer.start(0, folder.getRoot());
        try {
            categories(server.rootUrl(), 7);
        } catch (RestException e) {
            return e;
        }
        throw new AssertionError("status " + status + " was taken as a success");
    }

    @Test
    public void statusZeroGivesTheData() throws Exception {
        // Serves the checked-in stubs under stubs/cms, where source 105 has two categories.
        server = CmsServer.start(0, new File("stubs/cms"));
        List<BaseCategory> categories = categories(server.rootUrl(), 105);
        assertEquals(2, categories.size());
        assertEquals("1", categories.get(0).getId());
    }

    @Test
    public void errorStatusesGiveTheirExceptions() throws Exception {
        // Status 1000 gives a KnownRestException but not a SessionExpiredException, and its
        // message is the generic error text.
        RestException known = failure(1000);
        assertTrue(known instanceof KnownRestException);
        assertFalse(known instanceof SessionExpiredException);
        assertEquals(context.getString(R.string.rest_errorGeneric), known.getMessage());
        // Each failure call starts a new server, so the previous one is stopped first.
        server.stop();
        assertTrue(failure(1001) instanceof SessionExpiredException);
        server.stop();
        // A status with no mapping of its own still fails. It gives a plain RestException with the
        // generic message.
        RestException other = failure(3);
        assertFalse(other instanceof KnownRestException);
        assertEquals(context.getString(R.string.rest_errorGeneric), other.getMessage());
    }

    @Test
    public void httpNotFoundGivesNotFound() throws Exception {
        server = CmsServer.start(0, new File("stubs/cms"));
        try {
            // The stubs have nothing for source 999, so the request gets an HTTP 404 and the
            // not-found message.
            categories(server.rootUrl(), 999);
            fail();
        } catch (RestException e) {
            assertEquals(context.getString(R.string.rest_errorNotFound), e.getMessage());
        }
    }

    @Test
    public void unknownHostGivesUnreachable() {
        // The test JVM resolves names from src/test/resources/hosts only (see pom.xml).
        try {
            // The .invalid name cannot be resolved, so the error is reported as unreachable rather
            // than not found.
            categories("http://cms.invalid/cms/api", 105);
            fail();
        } catch (RestException e) {
            assertEquals(context.getString(R.string.rest_errorUnreachable), e.getMessage());
        }
    }
}
