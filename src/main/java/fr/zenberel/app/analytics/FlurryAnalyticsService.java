/*
 * Implements the analytics interface without sending anything: the constructor keeps the context
 * and ignores the tracking identifier, stopService drops that context, and the page, event, log
 * and debug methods all return without doing any work.
 */
package fr.zenberel.app.analytics;

import android.content.Context;

import fr.zenberel.modules.common.analytics.IAnalyticsService;

import java.util.HashMap;

public class FlurryAnalyticsService implements IAnalyticsService {

    private Context context;

    public FlurryAnalyticsService(Context context, String trackingId) {
        this.context = context;
    }

    @Override
    public void stopService() {
        context = null;
    }

    @Override
    public void pageViewed(String name) {
    }

    @Override
    public void event(String cat, String name) {

    }

    @Override
    public void event(String cat, String name, HashMap<String, String> params) {
    }

	@Override
	public void logEvents(boolean logsEnabled) {
	}

	@Override
	public void setDebugMode(boolean debugMode){		
	}
}
