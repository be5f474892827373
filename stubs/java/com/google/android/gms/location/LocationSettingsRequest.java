// Stand-in for Google Play services' location API (not served for this build; can't run under Robolectric).
package com.google.android.gms.location;

/**
 * The stand-in settings check only asks whether location is on, whatever the requests.
 */
public class LocationSettingsRequest {
    public static final class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
