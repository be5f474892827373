// Stand-in for Google Play services' maps API (not served for this build; can't run under Robolectric).
package com.google.android.gms.maps;

/**
 * The plain view of the stand-in map shows no toolbar and has no lite mode, so the options keep
 * nothing.
 */
public class GoogleMapOptions {
    public GoogleMapOptions mapToolbarEnabled(boolean enabled) {
        return this;
    }

    public GoogleMapOptions liteMode(boolean enabled) {
        return this;
    }
}
