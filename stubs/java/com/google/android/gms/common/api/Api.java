// Stand-in for Google Play services' base API (not served for this build; can't run under Robolectric).
package com.google.android.gms.common.api;

/**
 * Names an API a client is built for; the stand-in client serves them all alike.
 */
public final class Api {
}
