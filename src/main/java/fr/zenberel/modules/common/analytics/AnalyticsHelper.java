/*
 * Fans out analytics calls to a list of IAnalyticsService back ends. Services are called in the
 * order they were added. With none added every call does nothing, and a service added twice
 * receives each call twice.
 */
package fr.zenberel.modules.common.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * Hands every call to each service added; a singleton, so services added by the application reach
 * every screen.
 */
@EBean(scope = EBean.Scope.Singleton)
public class AnalyticsHelper {

    /**
     * The list only grows: nothing removes a service, and stopServices does not clear it.
     */
    private final List<IAnalyticsService> services = new ArrayList<>();

    public void addService(IAnalyticsService service) {
        services.add(service);
    }

    public void setDebugMode(boolean debugMode) {
        for (IAnalyticsService service : services) {
            service.setDebugMode(debugMode);
        }
    }

    /**
     * Forwarded to each service as logEvents.
     */
    public void setLogsEnabled(boolean logsEnabled) {
        for (IAnalyticsService service : services) {
            service.logEvents(logsEnabled);
        }
    }

    public void pageViewed(String name) {
        for (IAnalyticsService service : services) {
            service.pageViewed(name);
        }
    }

    public void event(String category, String action) {
        for (IAnalyticsService service : services) {
            service.event(category, action);
        }
    }

    public void event(String category, String action, HashMap<String, String> params) {
        for (IAnalyticsService service : services) {
            service.event(category, action, params);
        }
    }

    /**
     * Calls stopService on each service but keeps it in the list, so later calls still reach it.
     */
    public void stopServices() {
        for (IAnalyticsService service : services) {
            service.stopService();
        }
    }
}
