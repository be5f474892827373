// Stand-in for Google Play services' maps API (not served for this build; can't run under Robolectric).
package com.google.android.gms.maps.model;

/**
 * The plain view draws no icons, so a descriptor holds nothing.
 */
public final class BitmapDescriptor {
}
