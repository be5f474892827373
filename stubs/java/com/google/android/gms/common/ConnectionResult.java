// Stand-in for Google Play services' base API (not served for this build; can't run under Robolectric).
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
