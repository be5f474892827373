/*
 * Offers the same fused-location wrapper as the shared LocationManager, but as a separate object
 * per injection, each with its own GoogleApiClient. requestLocationUpdates calls the fused API at
 * once when connected. Otherwise it queues one Runnable for success in onConnectedActions and one
 * for failure in onConnectedFailedActions, then starts a connection. onConnected drains the
 * success queue and onConnectionFailed drains the failure queue, and both report back through
 * OnConnectionListener. It also has a static distance helper and the same GPS settings check with
 * a resolution dialog.
 */
package fr.zenberel.modules.common.location;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import fr.zenberel.modules.common.utils.Logger;

import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;

/**
 * Default bean scope: each injection or getInstance_ call gets a new object, so clients and queues
 * are not shared between callers.
 */
@EBean
public class LocationManagerInstance implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * onConnected is called after updates were requested, even if the request threw a
     * SecurityException. onConnectionFailed is called when the client failed to connect while a
     * request was queued.
     */
    public interface OnConnectionListener {
        void onConnected();
        void onConnectionFailed();
    }

    @SuppressWarnings({"FieldCanBeLocal", "UnusedDeclaration"})
    @SystemService
    android.location.LocationManager locationSystemManager;

    @SuppressWarnings("WeakerAccess")
    @RootContext
    Context context;

    /**
     * Built lazily by connectLocationClient and kept for the object's life; disconnect keeps it
     * for reuse.
     */
    private GoogleApiClient googleApiClient;

    /**
     * Each queue is guarded by synchronizing on itself, and a queued request adds one entry to
     * both.
     */
    private final List<Runnable> onConnectedActions = new LinkedList<Runnable>();
    private final List<Runnable> onConnectedFailedActions = new LinkedList<Runnable>();

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.error("Connection to Google API client failed: %s", connectionResult.toString());
        synchronized (onConnectedFailedActions) {
            // Only the failure queue is drained here, so the matching success entries stay queued
            // and run if a later connect succeeds. The reverse holds in onConnected.
            while (!onConnectedFailedActions.isEmpty()) {
                Runnable runnable = onConnectedFailedActions.remove(0);
                runnable.run();
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Logger.info("Connected to Google API client");
        synchronized (onConnectedActions) {
            // Drains in FIFO order, with each action removed before it runs, while the lock is
            // held.
            while (!onConnectedActions.isEmpty()) {
                Runnable runnable = onConnectedActions.remove(0);
                runnable.run();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Logger.warn("Connection suspended to Google API client (%d)", i);
    }

    public boolean isGpsActivated() {
        // With no GPS provider at all this reports true, so no activation is asked for.
        if(locationSystemManager.getProvider( android.location.LocationManager.GPS_PROVIDER ) != null) {
            return locationSystemManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        } else {
            Logger.warn("There is no gps provider, therefore we cannot activate it now that it is required");
            return true;
        }
    }

    public boolean isLocationServiceEnabled() {
        return (locationSystemManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER) || locationSystemManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Builds the client once, then connects only when it is neither connecting nor connected.
     */
    public synchronized void connectLocationClient() {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        if (shouldConnectGoogleApiClient()) {
            googleApiClient.connect();
        }
    }

    public synchronized void disconnectLocationClient() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    public void requestLocationUpdates(final LocationRequest locationRequest, final LocationListener locationListener, final OnConnectionListener onConnectionListener) {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            // Updates are requested at once only when the client is connected and not connecting.
            // In any other state of this branch nothing is requested and the listener is not
            // called.
            if (!googleApiClient.isConnecting()) {
                innerRequestLocationUpdates(locationRequest, locationListener, onConnectionListener);
            }
        } else {
            // Not connected: both outcomes are queued, then a connection is started unless one is
            // already in progress.
            synchronized (onConnectedActions) {
                onConnectedActions.add(new Runnable() {
                    @Override
                    public void run() {
                        innerRequestLocationUpdates(locationRequest, locationListener,onConnectionListener);
                    }
                });
            }
            synchronized (onConnectedFailedActions) {
                onConnectedFailedActions.add(new Runnable() {
                    @Override
                    public void run() {
                        if (onConnectionListener != null) {
                            onConnectionListener.onConnectionFailed();
                        }
                    }
                });
            }

            if (shouldConnectGoogleApiClient()) {
                connectLocationClient();
            }
        }
    }

    private void innerRequestLocationUpdates(LocationRequest locationRequest, LocationListener locationListener,OnConnectionListener onConnectionListener) {
        try {
            // A missing location permission surfaces as SecurityException. It is logged, and the
            // listener's onConnected is still called.
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, locationListener);
        } catch (SecurityException exception) {
            Logger.warn("Location Security Exception", exception);
        }
        if( onConnectionListener != null) { onConnectionListener.onConnected(); }
    }

    public void removeLocationUpdates(LocationListener listener) {
        try {
            // Every exception, for example with no client yet, is silently ignored.
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, listener);
        } catch (Exception e) {
        }

    }

    @Nullable
    public Location getLastKnownLocation() {
        Location lastKnownLocation = null;
        try {
            // Only SecurityException is caught here; any other exception from the fused API
            // reaches the caller.
            lastKnownLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        } catch (SecurityException exception) {
            Logger.warn("Location Security Exception",exception);
        }
        return lastKnownLocation;
    }

    public synchronized boolean shouldConnectGoogleApiClient() {
        return googleApiClient == null || !(googleApiClient.isConnecting() || googleApiClient.isConnected());
    }

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    /**
     * Returns the distance in meters as computed by Location.distanceBetween, or null when either
     * location is null, hence the boxed Float.
     */
    public static Float distancBetween( Location location , Location otherLocation) {
        if( ( location != null ) && ( otherLocation != null ) ) {
            float distance[] = new float[1];
            Location.distanceBetween(
                    location.getLatitude(),
                    location.getLongitude(),
                    otherLocation.getLatitude(),
                    otherLocation.getLongitude(),
                    distance);
            return distance[0];
        } else {
            return null;
        }
    }

    public void askTurnOnGPS(final Activity activity) {

        // Makes sure a client exists before the settings check is issued through it.
        if (googleApiClient == null) {
            connectLocationClient();
        }

        LocationRequest highAccuracyRequest = new LocationRequest();
        highAccuracyRequest.setInterval(2000);
        highAccuracyRequest.setFastestInterval(1000);
        highAccuracyRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationRequest balancedPowerRequest = new LocationRequest();
        balancedPowerRequest.setInterval(2000);
        balancedPowerRequest.setFastestInterval(1000);
        balancedPowerRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // Both requests use a 2000 ms interval and 1000 ms fastest, differ only in priority, and
        // are checked in one settings request.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(highAccuracyRequest)
                .addLocationRequest(balancedPowerRequest);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                result.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        break;
                    // Request code 1 identifies the dialog's outcome in the activity's
                    // onActivityResult. A failure to show the dialog is ignored.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                            status.startResolutionForResult(activity, 1);
                        } catch (IntentSender.SendIntentException e) {
                            //failed to show
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the settings so we won't show the dialog.
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
