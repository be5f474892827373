/*
 * Wraps a Google Play services GoogleApiClient for the fused location API as one app-wide object,
 * plus checks on the platform location providers. connectLocationClient builds the client once and
 * starts connecting. requestLocationUpdates either calls the fused API at once or, while not
 * connected, queues a Runnable in onConnectedActions and starts a connection; onConnected then
 * runs the queued requests in order. getLastKnownLocation prefers a location from the kiosk
 * configuration before asking the fused API. askTurnOnGPS asks the system whether the location
 * settings fit and, if not, shows its resolution dialog.
 */
package fr.zenberel.modules.common.location;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import fr.zenberel.modules.common.config.KioskConfigurationManager;
import fr.zenberel.modules.common.utils.Logger;

import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;

/**
 * Singleton scope: one shared instance is handed out, so the client and the request queue are
 * shared by every caller.
 */
@EBean(scope = EBean.Scope.Singleton)
public class LocationManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Called after location updates have been requested, whether at once or once the client
     * connects.
     */
    public interface OnRequestLocationUpdateReady {
        void requestLocationUpdateReady();
    }

    /**
     * Platform location service, used only for the provider checks; it is separate from the fused
     * API client.
     */
    @SuppressWarnings({"FieldCanBeLocal", "UnusedDeclaration"})
    @SystemService
    android.location.LocationManager locationSystemManager;

    @SuppressWarnings("WeakerAccess")
    @RootContext
    Context context;

    /**
     * Created lazily by connectLocationClient and never reset. disconnectLocationClient keeps the
     * same object, so it can be reconnected.
     */
    private GoogleApiClient googleApiClient;

    /**
     * Requests waiting for a connection. The list is guarded by synchronizing on itself, not on
     * this object.
     */
    private final List<Runnable> onConnectedActions = new LinkedList<Runnable>();

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Logger.error("Connection to Google API client failed: %s", connectionResult.toString());
    }

    @Override
    public void onConnected(Bundle bundle) {
        Logger.info("Connected to Google API client");
        synchronized (onConnectedActions) {
            // Drains in FIFO order, removing each action before running it so it runs only once.
            // Actions run on the callback's thread while the lock is held.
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
        // A device with no GPS provider reports true, so callers do not ask to turn on a provider
        // that does not exist.
        if(locationSystemManager.getProvider( android.location.LocationManager.GPS_PROVIDER ) != null) {
            return locationSystemManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        } else {
            Logger.warn("There is no gps provider, therefore we cannot activate it now that it is required");
            return true;
        }
    }

    /**
     * Can be called repeatedly: the client is built once, and connect is only called while it is
     * neither connecting nor connected.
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

    public void requestLocationUpdates(final LocationRequest locationRequest, final LocationListener locationListener, final OnRequestLocationUpdateReady onRequestLocationUpdateReady) {
        // When connected, the request is made at once. Otherwise it is queued, and it stays queued
        // until a later successful onConnected, since a failed connection does not clear it.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            innerRequestLocationUpdates(locationRequest, locationListener, onRequestLocationUpdateReady);
        } else {
            synchronized (onConnectedActions) {
                onConnectedActions.add(new Runnable() {
                    @Override
                    public void run() {
                        innerRequestLocationUpdates(locationRequest, locationListener,onRequestLocationUpdateReady);
                    }
                });
            }

            // Skips connecting while a connection is already in progress; the queued request then
            // runs when that attempt succeeds.
            if (shouldConnectGoogleApiClient()) {
                connectLocationClient();
            }
        }
    }

    private void innerRequestLocationUpdates(LocationRequest locationRequest, LocationListener locationListener,OnRequestLocationUpdateReady onRequestLocationUpdateReady) {
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, locationListener);
        if( onRequestLocationUpdateReady != null) {
            onRequestLocationUpdateReady.requestLocationUpdateReady();
        }
    }

    /**
     * Any exception, for example with no client built yet, is logged at debug level and ignored.
     */
    public void removeLocationUpdates(LocationListener listener) {
        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, listener);
        } catch (Exception e) {
            Logger.debug("Can't remove location updates " + e.getMessage());
        }

    }

    @Nullable
    public Location getLastKnownLocation() {
        // A location set in the kiosk configuration takes precedence over the real one
        KioskConfigurationManager.KioskConfiguration config = KioskConfigurationManager.getInstance().getConfiguration();
        if (config.hasLocation()) { return config.getMockLocation(""); }

        Location lastKnownLocation = null;
        // Any exception from the fused API is swallowed, so null means either no known location or
        // a failed call.
        try {
            lastKnownLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        } catch (Exception e) {
        }
        return lastKnownLocation;
    }

    /**
     * Check if it is possible to get a location from the system.
     *
     * @return True if the system is ready to deliver location
     */
    public boolean isLocationServiceEnabled() {
        // True when either the GPS or the network provider is enabled; other providers are not
        // considered.
        return (locationSystemManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER) || locationSystemManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER));
    }

    public synchronized boolean shouldConnectGoogleApiClient() {
        Logger.debug("shouldConnectGoogleApiClient " + googleApiClient);
        if (googleApiClient != null) {
            Logger.debug("shouldConnectGoogleApiClient " + googleApiClient.isConnecting());
            Logger.debug("shouldConnectGoogleApiClient " + googleApiClient.isConnected());
        }
        Logger.debug("shouldConnectGoogleApiClient " + (googleApiClient == null || !(googleApiClient.isConnecting() || googleApiClient.isConnected())));
        // True when no client exists yet or it is idle, that is, neither connecting nor connected.
        // The debug lines above log the same state.
        return googleApiClient == null || !(googleApiClient.isConnecting() || googleApiClient.isConnected());
    }

    /**
     * Retrieve google play client
     */
    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    /**
     * Builds the client first if none exists, since the settings check is issued through it.
     */
    public void askTurnOnGPS(final Activity activity) {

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

        // A high-accuracy and a balanced-power request, both at a 2000 ms interval and 1000 ms
        // fastest, are checked as one settings request.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(highAccuracyRequest)
                .addLocationRequest(balancedPowerRequest);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                final Status status = result.getStatus();
                result.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        break;
                    // Request code 1 is what the activity's onActivityResult receives for the
                    // dialog's outcome. A failure to show the dialog is ignored.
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
