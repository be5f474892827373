// Stand-in for Google Play services' location API (not served for this build; can't run under Robolectric).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
