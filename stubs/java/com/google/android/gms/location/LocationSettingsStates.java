// Stand-in for Google Play services' location API (not served for this build; can't run under Robolectric).
package com.google.android.gms.location;

/**
 * Callers read no state from it.
 */
public class LocationSettingsStates {
}
