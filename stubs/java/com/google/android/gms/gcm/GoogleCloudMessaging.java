// Stand-in for Google Play services' GCM API (GCM is shut down and not served for this build).
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
