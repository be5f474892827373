// Stand-in for Google Play services' maps API (not served for this build; can't run under Robolectric).
package com.google.android.gms.maps;

public class UiSettings {
    /**
     * The plain view draws no buttons.
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
