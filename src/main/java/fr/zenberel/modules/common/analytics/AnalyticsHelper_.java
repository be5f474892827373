/*
 * Gives the single AnalyticsHelper instance, building it from the given context on the first
 * request.
 */
package fr.zenberel.modules.common.analytics;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AnalyticsHelper_
    extends AnalyticsHelper
{

    private static AnalyticsHelper_ instance_;
    private Context context_;

    private AnalyticsHelper_(Context context) {
        context_ = context;
    }

    public static AnalyticsHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current notifier is set aside while the bean is built, so no view listener gets
            // registered with a screen; it is restored right after.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored so the singleton does not hold an activity.
            instance_ = new AnalyticsHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Empty because the helper has no injected fields to fill.
     */
    private void init_() {
    }

}
