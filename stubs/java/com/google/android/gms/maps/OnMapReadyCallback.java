// Stand-in for Google Play services' maps API (not served for this build; can't run under Robolectric).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
