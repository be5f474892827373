/*
 * Subclass that fills GeofenceManager's injected fields from each dependency's getInstance_
 * factory and runs updateZones on a background executor instead of the calling thread.
 */
package fr.zenberel.modules.notifications.core.push;

import android.content.Context;

import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.notifications.core.rest.RestClientProxy_;

import org.androidannotations.api.BackgroundExecutor;

public final class GeofenceManager_ extends GeofenceManager
{
    private Context context_;

    private GeofenceManager_(Context context) {
        context_ = context;
        init_();
    }

    public static GeofenceManager_ getInstance_(Context context) {
        // Each call returns a new instance. State is shared between instances only through Hawk
        // and the dependencies' own factories.
        return new GeofenceManager_(context);
    }

    /**
     * The dependencies are wired first and the context field last. rebind repeats all of this with
     * a new context.
     */
    private void init_() {
        restClientProxy = RestClientProxy_.getInstance_(context_);
        settingsManager = SettingsManager_.getInstance_(context_);
        locationManager = LocationManager_.getInstance_(context_);
        cacheManager = CacheManager_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void updateZones() {
        // Empty id, zero delay and empty serial. The task only wraps the superclass call.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GeofenceManager_.super.updateZones();
                } catch (Throwable t) {
                    // Errors are handed to the default uncaught exception handler instead of
                    // ending the worker silently.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }
}
