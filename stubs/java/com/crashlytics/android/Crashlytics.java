package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the Crashlytics kit (com.crashlytics.android, not served by Maven Central): only the
 * members the app calls. Each logs what it is given to logcat under the tag "Crashlytics"; nothing
 * is sent.
 */
public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void setString(String key, String value) {
        Log.i(TAG, key + " = " + value);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "exception", throwable);
    }
}
