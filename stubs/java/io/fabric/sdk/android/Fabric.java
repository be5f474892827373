/*
 * with only logs the kits and identifier gathered by Builder and returns its argument, where
 * Fabric would start each kit.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for Fabric's kit starter (io.fabric.sdk.android, not served by Maven Central): only the
 * members the app calls. Starting logs the kits and the app identifier it is given; nothing is sent.
 */
public class Fabric {

    private final Object[] kits;
    private final String appIdentifier;

    Fabric(Object[] kits, String appIdentifier) {
        this.kits = kits;
        this.appIdentifier = appIdentifier;
    }

    public static Fabric with(Fabric fabric) {
        Log.i("Fabric", "with " + Arrays.toString(fabric.kits) + ", app " + fabric.appIdentifier);
        return fabric;
    }

    public static class Builder {
        private Object[] kits = new Object[0];
        private String appIdentifier;

        public Builder(Context context) {
        }

        public Builder kits(Object... kits) {
            this.kits = kits;
            return this;
        }

        public Builder appIdentifier(String appIdentifier) {
            this.appIdentifier = appIdentifier;
            return this;
        }

        public Fabric build() {
            return new Fabric(kits, appIdentifier);
        }
    }
}
