// Stand-in for Google Play services' location API (not served for this build; can't run under Robolectric).
package com.google.android.gms.location;

import android.content.Intent;

import java.util.Collections;
import java.util.List;

/**
 * Read from the extras GeofencingApi puts on the fences' PendingIntent: one transition of one
 * fence.
 */
public class GeofencingEvent {
    static final String EXTRA_TRANSITION = "com.google.android.gms.location.TRANSITION";
    static final String EXTRA_REQUEST_ID = "com.google.android.gms.location.REQUEST_ID";

    private final int transition;
    private final List<Geofence> geofences;

    private GeofencingEvent(int transition, List<Geofence> geofences) {
        this.transition = transition;
        this.geofences = geofences;
    }

    /**
     * Null for an intent that carries no geofence transition.
     */
    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_TRANSITION))
            return null;
        Geofence geofence = new Geofence.Builder().setRequestId(intent.getStringExtra(EXTRA_REQUEST_ID)).build();
        return new GeofencingEvent(intent.getIntExtra(EXTRA_TRANSITION, 0), Collections.singletonList(geofence));
    }

    /**
     * The stand-in sends no error events.
     */
    public boolean hasError() {
        return false;
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return geofences;
    }
}
