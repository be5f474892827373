/*
 * Every analytics back end implements this contract, and AnalyticsHelper forwards each call to it
 * unchanged.
 */
package fr.zenberel.modules.common.analytics;

import java.util.HashMap;

/**
 * One analytics back end fed by AnalyticsHelper.
 */
public interface IAnalyticsService {

    void pageViewed(String name);

    void event(String cat, String name);

    void event(String cat, String name, HashMap<String, String> params);

    void stopService();

    void logEvents(boolean logsEnabled);

    void setDebugMode(boolean dryRun);
}
