// Stand-in for Google Play services' location API (not served for this build; can't run under Robolectric).
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the fences and follows the device's android.location.LocationManager: when a position
 * takes the device into or out of a fence, the fence's PendingIntent is sent with that transition
 * (see GeofencingEvent). The first known position, at once if there is one when the fence is
 * added, reports what the initial trigger asks for.
 */
public class GeofencingApi {
    private final List<Geofence> fences = new ArrayList<>();
    private Context context;
    private LocationManager manager;
    private final android.location.LocationListener listener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            check(location);
        }
    };

    public synchronized PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent intent) {
        LocationManager clientManager = LocationServices.manager(client);
        if (manager == null) {
            manager = clientManager;
            context = client.getContext();
            LocationServices.listen(manager, 0, listener);
        }
        for (Geofence geofence : request.geofences) {
            geofence.intent = intent;
            geofence.initialTrigger = request.initialTrigger;
            geofence.inside = null;
            // A fence whose request ID is already kept is added again, so both copies fire. The
            // library replaces the old fence that has the same ID.
            fences.add(geofence);
        }
        Location location = LocationServices.FusedLocationApi.lastLocation(manager);
        if (location != null)
            check(location);
        // Always SUCCESS here. The library can report an error instead, for example when location
        // is off or the app would pass 100 fences.
        return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS, null));
    }

    public synchronized PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent intent) {
        LocationServices.manager(client);
        for (Iterator<Geofence> it = fences.iterator(); it.hasNext(); ) {
            if (it.next().intent.equals(intent))
                it.remove();
        }
        return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS, null));
    }

    private synchronized void check(Location location) {
        float[] distance = new float[1];
        for (Geofence geofence : fences) {
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), geofence.latitude, geofence.longitude, distance);
            boolean inside = distance[0] <= geofence.radius;
            int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
            boolean changed = geofence.inside == null ? (geofence.initialTrigger & transition) != 0 : geofence.inside != inside;
            geofence.inside = inside;
            if (changed && (geofence.transitionTypes & transition) != 0) {
                Intent extras = new Intent()
                        .putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                        .putExtra(GeofencingEvent.EXTRA_REQUEST_ID, geofence.requestId);
                try {
                    geofence.intent.send(context, 0, extras);
                } catch (PendingIntent.CanceledException e) {
                    // A cancelled intent has no one left to tell.
                }
            }
        }
    }
}
