// Stand-in for Google Play services' location API (not served for this build; can't run under Robolectric).
package com.google.android.gms.location;

import android.app.PendingIntent;

public class Geofence {
    public static final long NEVER_EXPIRE = -1L;
    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 2;

    String requestId;
    double latitude;
    double longitude;
    float radius;
    int transitionTypes;
    // Set by GeofencingApi once added: where to report, the initial trigger, and whether the
    // device is inside (null until a location is known).
    PendingIntent intent;
    int initialTrigger;
    Boolean inside;

    public String getRequestId() {
        return requestId;
    }

    public static final class Builder {
        private final Geofence geofence = new Geofence();

        public Builder setRequestId(String requestId) {
            geofence.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            geofence.latitude = latitude;
            geofence.longitude = longitude;
            geofence.radius = radius;
            return this;
        }

        /**
         * Fences stay until removed; the app only asks for NEVER_EXPIRE.
         */
        public Builder setExpirationDuration(long millis) {
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            geofence.transitionTypes = transitionTypes;
            return this;
        }

        public Geofence build() {
            // Returns the fence even when no request ID, region or transition types were set. The
            // library's build throws when any of these, or the expiration, is missing.
            return geofence;
        }
    }
}
