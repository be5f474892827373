// Stand-in for Google Play services' instance ID API (GCM is shut down and not served for this build): getToken returns a token made on the device, never throwing IOException.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

/**
 * The token is a random UUID kept in the app's preferences per sender and scope, so registering it
 * with the app's server can run.
 */
public class InstanceID {
    private final SharedPreferences preferences;

    private InstanceID(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static InstanceID getInstance(Context context) {
        // Returns a new object on every call, unlike the library's shared default instance. Tokens
        // still match across objects because they are stored in the preferences.
        return new InstanceID(context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE));
    }

    public synchronized String getToken(String authorizedEntity, String scope, Bundle extras) {
        String key = authorizedEntity + "|" + scope;
        String token = preferences.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(key, token).apply();
        }
        return token;
    }
}
