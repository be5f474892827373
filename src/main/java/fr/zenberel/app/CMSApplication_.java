/*
 * Before the base onCreate runs, this subclass fills the settingsManager, analyticsHelper and
 * locationManager fields of the application. Each value comes from that class's getInstance_,
 * called with this application.
 */
package fr.zenberel.app;

import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.analytics.AnalyticsHelper_;
import fr.zenberel.modules.common.location.LocationManager_;

public final class CMSApplication_
    extends CMSApplication
{

    @Override
    public void onCreate() {
        // The beans are injected before super.onCreate, which uses them.
        init_();
        super.onCreate();
    }

    private void init_() {
        settingsManager = SettingsManager_.getInstance_(this);
        analyticsHelper = AnalyticsHelper_.getInstance_(this);
        locationManager = LocationManager_.getInstance_(this);
    }

}
