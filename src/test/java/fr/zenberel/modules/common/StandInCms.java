/*
 * Starts the CMS server on the stubs/cms directory and points the client configuration at its root
 * URL. It then sets up what the application would otherwise set up at launch: Hawk storage,
 * Picasso, the boot app id, a closed cache database and a cleared settings singleton. Tests call
 * start before each test and stop the returned server after it, so each test gets a fresh server
 * and state.
 */
package fr.zenberel.modules.common;

import android.content.Context;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.config.AppIdParser;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.utils.ImageUtils;

import java.io.File;
import java.lang.reflect.Field;

import stubs.cms.CmsServer;

/**
 * Starts the stand-in CMS server on its data and points the app at it, with the storage and the
 * image loader that the application sets up at its start.
 */
public final class StandInCms {

    private StandInCms() {
    }

    public static CmsServer start(Context context) throws Exception {
        // Port 0 lets the system choose a free port; rootUrl() reports the port actually used.
        CmsServer server = CmsServer.start(0, new File("stubs/cms"));
        // The client number 3783 matches the name of the data_3783.xml asset that WebModuleTest
        // loads.
        ClientConfig.set(new ClientConfig(3783, server.rootUrl(), ClientConfig.CUSTOMER_MOUNTAIN, 0, ClientConfig.SKI_RESORT_AREA_EU,
                false, ClientConfig.UNIT_MEASUREMENT_METERS, ClientConfig.UNIT_TEMPERATURE_CELSIUS, ClientConfig.MODE_APP, false));
        Hawk.init(context).build();
        ImageUtils.initPicasso(context);
        AppIdParser.setBootAppId();
        // The cache is one per process: nothing from an earlier test.
        CacheManager_.getInstance_(context).closeDb();
        // The settings singleton keeps the Application of the test that made it: each test makes
        // its own.
        Field settings = SettingsManager_.class.getDeclaredField("instance_");
        // The field is private, so it has to be made accessible first.
        settings.setAccessible(true);
        // Clearing the static instance makes the next getInstance_ build a new one bound to this
        // test's Application.
        settings.set(null, null);
        return server;
    }
}
