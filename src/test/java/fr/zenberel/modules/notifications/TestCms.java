package fr.zenberel.modules.notifications;

import android.content.Context;

import fr.zenberel.modules.common.StandInCms;
import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.config.AppIdParser;

import stubs.cms.CmsServer;

/**
 * Starts the stand-in CMS server and readies what the application readies at its start, for app
 * 3783.
 */
public final class TestCms {
    private TestCms() {
    }

    public static CmsServer start(Context context) throws Exception {
        CmsServer server = StandInCms.start(context);
        AppIdParser.setBootAppId();
        // The cache is one per process: nothing from an earlier test.
        CacheManager_.getInstance_(context).closeDb();
        StandInCms.forgetSettings();
        return server;
    }
}
