/*
 * Creates the single SettingsManager instance on first request and injects its context.
 */
package fr.zenberel.modules.common;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsManager_
    extends SettingsManager
{

    private Context context_;
    private static SettingsManager_ instance_;

    private SettingsManager_(Context context) {
        context_ = context;
    }

    @SuppressWarnings("unchecked")
    public static SettingsManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is set to null during construction and then restored.
            OnViewChangedNotifier onViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is used, so the shared instance does not hold on to an
            // activity.
            instance_ = new SettingsManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Fills the root context field that SettingsManager reads.
        context = context_;
    }

}
