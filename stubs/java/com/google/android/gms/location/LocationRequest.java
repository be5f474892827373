// Stand-in for Google Play services' location API (not served for this build; can't run under Robolectric).
package com.google.android.gms.location;

/**
 * The stand-in fused provider asks every device provider for updates at the interval, so the
 * fastest interval and the priority change nothing.
 */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    long interval = 3600000;

    /**
     * Returns nothing here; Play services returns the request for chaining.
     */
    public void setInterval(long millis) {
        interval = millis;
    }

    public void setFastestInterval(long millis) {
    }

    public void setPriority(int priority) {
    }
}
