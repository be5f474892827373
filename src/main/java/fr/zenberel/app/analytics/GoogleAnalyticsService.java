/*
 * Sends screen views and events to Google Analytics through one Tracker built in the constructor,
 * and routes the library's own log output into the app Logger through a nested adapter. A null or
 * empty tracking identifier leaves tracker and logger null, so the page, event and logEvents
 * methods do nothing. stopService clears all three fields, after which those same paths do
 * nothing. logEvents only switches the adapter between its two levels.
 */
package fr.zenberel.app.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import fr.zenberel.modules.common.analytics.IAnalyticsService;

import java.util.HashMap;

/**
 * Service providing analytics nodes
 */
public class GoogleAnalyticsService implements IAnalyticsService {

    private Context context;
    /**
     * Null unless a non-empty tracking identifier was given, and null again after stopService;
     * each send method checks it first.
     */
    private Tracker tracker;
    private AnalyticsLogger logger;

    /**
     * Class constructor
     *
     * @param context    The current application context
     * @param trackingId The Google Analytics tracking identifier
     */
    public GoogleAnalyticsService(Context context, String trackingId) {
        this.context = context;
        if (trackingId != null && !trackingId.isEmpty()) {
            GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
            // Hits are queued locally and dispatched in batches every 30 seconds rather than one
            // by one.
            ga.setLocalDispatchPeriod(30);
            logger = new AnalyticsLogger();
            ga.setLogger(logger);
            tracker = ga.newTracker(trackingId);
        }
    }

    @Override
    public void pageViewed(String name) {
        if (tracker != null) {
            tracker.setScreenName(name);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void event(String cat, String name) {
        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder().setCategory(cat)
                    .setAction(name)
                    .build());
        }
    }

    @Override
    public void event(String cat, String name, HashMap<String, String> params) {
        if (tracker != null) {
            // One event hit is sent per map entry, each with the same category and action and a
            // label of key, space, value: {"size": "L", "color": "red"} sends two hits labelled
            // "size L" and "color red", and an empty map sends none.
            for (String key : params.keySet()) {
                String val = params.get(key);
                tracker.send(new HitBuilders.EventBuilder().setCategory(cat)
                            .setAction(name)
                            .setLabel(key + " " + val)
                            .build());
            }
        }
    }

    @Override
    public void stopService() {
        context = null;
        tracker = null;
        logger = null;

    }

    @Override
    public void logEvents(boolean logsEnabled) {
        if (logger != null) {
            logger.setLogLevel(logsEnabled ? AnalyticsLogger.LOG_ENABLED : AnalyticsLogger.LOG_DISABLED);
        }
    }

    @Override
    public void setDebugMode(boolean dryRun) {
        // Reads the context field directly, so it needs to run before stopService clears it;
        // unlike the other methods it does not depend on a tracking identifier having been given.
        GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
        ga.setDryRun(dryRun);
    }

    private static class AnalyticsLogger implements Logger {

        public static final int LOG_ENABLED = 0;
        /**
         * canLog lets messages through for any level above -1, so the enabled value 0 logs and -1
         * silences every method below.
         */
        public static final int LOG_DISABLED = -1;

        private int logLevel;

        public AnalyticsLogger() {
            logLevel = LOG_ENABLED;
        }

        @Override
        public void verbose(String s) {
            if (canLog()) {
                // The library's verbose output is mapped to the app's debug level.
                fr.zenberel.modules.common.utils.Logger.debug(s);
            }
        }

        @Override
        public void info(String s) {
            if (canLog()) {
                fr.zenberel.modules.common.utils.Logger.info(s);
            }
        }

        @Override
        public void warn(String s) {
            if (canLog()) {
                fr.zenberel.modules.common.utils.Logger.warn(s);
            }
        }

        @Override
        public void error(String s) {
            if (canLog()) {
                fr.zenberel.modules.common.utils.Logger.error(s);
            }
        }

        @Override
        public void error(Exception e) {
            if (canLog()) {
                fr.zenberel.modules.common.utils.Logger.error("", e);
            }
        }

        @Override
        public void setLogLevel(int i) {
            this.logLevel = i;
        }

        @Override
        public int getLogLevel() {
            return logLevel;
        }

        boolean canLog() {
            return logLevel > LOG_DISABLED;
        }

    }

}
