/*
 * Subclass that fills the injected fields of LocationManagerInstance from a Context and routes
 * onConnectionFailed to the main thread. getInstance_ returns a new object on each call.
 */
package fr.zenberel.modules.common.location;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import org.androidannotations.api.UiThreadExecutor;

public final class LocationManagerInstance_
    extends LocationManagerInstance
{


    private Context context_;

    private LocationManagerInstance_(Context context) {
        context_ = context;
        init_();
    }

    public static LocationManagerInstance_ getInstance_(Context context) {
        return new LocationManagerInstance_(context);
    }

    /**
     * Gets the platform location service from the current context and stores that context for
     * building the client.
     */
    private void init_() {
        locationSystemManager = ((android.location.LocationManager) context_.getSystemService(Context.LOCATION_SERVICE));
        context = context_;
    }

    /**
     * Points the fields at another context. googleApiClient is not rebuilt, so only a client
     * created after this call uses the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void onConnectionFailed(final ConnectionResult connectionResult) {
        // Already on the main thread: the base method is called directly. Otherwise it is posted
        // there with no delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onConnectionFailed(connectionResult);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    LocationManagerInstance_.super.onConnectionFailed(connectionResult);
                }

            }
            , 0);
        }
    }

}
