// Stand-in for Google Play services' location API (not served for this build; can't run under Robolectric).
package com.google.android.gms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves the positions of the device's android.location.LocationManager. In mock mode it serves
 * only the mock location.
 */
public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();
    private volatile boolean mockMode;
    private Location mockLocation;

    public Location getLastLocation(GoogleApiClient client) {
        return lastLocation(LocationServices.manager(client));
    }

    /**
     * Stand-in only, also read by the map's my-location layer: the mock location in mock mode,
     * else the newest last known location of the device's providers.
     */
    public synchronized Location lastLocation(android.location.LocationManager manager) {
        if (mockMode)
            return mockLocation;
        Location last = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime()))
                last = location;
        }
        return last;
    }

    public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        android.location.LocationManager manager = LocationServices.manager(client);
        removeLocationUpdates(client, listener);
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (!mockMode)
                    listener.onLocationChanged(location);
            }
        };
        // Only the request's interval is passed on. The fused provider also weighs the request's
        // priority and fastest interval.
        LocationServices.listen(manager, request.interval, forward);
        listeners.put(listener, forward);
    }

    public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forward = listeners.remove(listener);
        if (forward != null)
            LocationServices.manager(client).removeUpdates(forward);
    }

    public synchronized void setMockMode(GoogleApiClient client, boolean mockMode) {
        this.mockMode = mockMode;
        mockLocation = null;
    }

    /**
     * Ignored out of mock mode; in it, the location is the last one and goes to the listeners on
     * the main thread.
     */
    public synchronized void setMockLocation(GoogleApiClient client, Location location) {
        if (!mockMode)
            return;
        final Location mock = new Location(location);
        mockLocation = mock;
        Handler handler = new Handler(Looper.getMainLooper());
        for (final LocationListener listener : listeners.keySet()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLocationChanged(mock);
                }
            });
        }
    }
}
