// Stand-in for Google Play services' maps API (not served for this build; can't run under Robolectric).
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer {
    /**
     * Nothing to set up: the stand-in's BitmapDescriptorFactory works at once.
     */
    public static void initialize(Context context) {
    }
}
