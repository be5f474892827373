/*
 * Creates and initialises the single shared LocationManager on first use, and runs its
 * connection-failure handling on the main thread.
 */
package fr.zenberel.modules.common.location;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationManager_
    extends LocationManager
{

    private static LocationManager_ instance_;
    private Context context_;

    private LocationManager_(Context context) {
        context_ = context;
    }

    public static LocationManager_ getInstance_(Context context) {
        // Created lazily on the first call; later calls return the same instance whatever context
        // they pass.
        if (instance_ == null) {
            // The view-change notifier is cleared while the bean is set up and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored, so the shared instance does not hold on to the
            // Activity or other context passed in.
            instance_ = new LocationManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        locationSystemManager = ((android.location.LocationManager) context_.getSystemService(Context.LOCATION_SERVICE));
        context = context_;
    }

    @Override
    public void onConnectionFailed(@NonNull final ConnectionResult connectionResult) {
        // Same thread check as elsewhere: a direct call on the main thread, else the call is
        // posted with zero delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onConnectionFailed(connectionResult);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    LocationManager_.super.onConnectionFailed(connectionResult);
                }
            }
            , 0);
        }
    }

}
