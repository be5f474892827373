package fr.zenberel.modules.notifications;

import android.content.Context;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.StandInCms;
import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.config.AppIdParser;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.utils.ImageUtils;

import java.io.File;

import stubs.cms.CmsServer;

/**
 * Starts the stand-in CMS server and readies what the application readies at its start, for app
 * 3783.
 */
public final class TestCms {
    private TestCms() {
    }

    public static CmsServer start(Context context) throws Exception {
        CmsServer server = CmsServer.start(0, new File("stubs/cms"));
        ClientConfig.set(new ClientConfig(3783, server.rootUrl(), ClientConfig.CUSTOMER_MOUNTAIN, 0, ClientConfig.SKI_RESORT_AREA_EU,
                false, ClientConfig.UNIT_MEASUREMENT_METERS, ClientConfig.UNIT_TEMPERATURE_CELSIUS, ClientConfig.MODE_APP, false));
        Hawk.init(context).build();
        ImageUtils.initPicasso(context);
        AppIdParser.setBootAppId();
        // The cache is one per process: nothing from an earlier test.
        CacheManager_.getInstance_(context).closeDb();
        StandInCms.forgetSettings();
        return server;
    }
}
