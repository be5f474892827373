/*
 * Keeps one process-wide kiosk configuration, parsed with Jackson from kiosk.json at the root of
 * external storage. Callers take the singleton from getInstance, call loadKioskConfiguration from
 * an activity, and read the result with getConfiguration. On Android M and later the load first
 * checks storage and location permissions and only requests them if any is denied. When the file
 * is missing or cannot be parsed, the configuration keeps the value it already had: at first a 60
 * second auto-return delay and no location. The nested configuration can turn its coordinates into
 * an android.location.Location for mocking.
 */
package fr.zenberel.modules.common.config;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.databind.ObjectMapper;

import fr.zenberel.modules.common.utils.Logger;

import java.io.File;
import java.io.IOException;

/**
 * This class manages the kiosk configuration file (kiosk.json)
 */
public class KioskConfigurationManager {

    /**
     * Replaced as a whole by each successful parse; a failed read leaves the current object
     * untouched.
     */
    private KioskConfiguration mConfiguration = new KioskConfiguration();
    /**
     * Created lazily in getInstance under the class lock.
     */
    private static KioskConfigurationManager mInstance = null;

    public static class KioskConfiguration {
        /// Auto return to the main dashboard screen after xx ms
        private int autoReturnDelay = 60 * 1000;
        /**
         * Stays null unless the JSON defines a location.
         */
        private Location location;

        /**
         * Used to mock a location (useful to test kiosk mode)
         */
        public static class Location {
            private double latitude = 0.;
            private double longitude = 0.;

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }
        }

        /**
         * @return The location to mock, null is returned if not defined
         */
        public
        @Nullable
        Location getLocation() {
            return location;
        }

        public
        @Nullable
        android.location.Location getMockLocation(String provider) {
            // hasLocation treats (0, 0) as unset, so default coordinates never produce a mock fix.
            if (hasLocation()) {
                android.location.Location l = new android.location.Location(provider);
                l.setLatitude(location.getLatitude());
                l.setLongitude(location.getLongitude());
                // Accuracy, speed and both time fields are filled so the fix carries the values a
                // complete Location needs; setElapsedRealtimeNanos exists only from API 17.
                l.setAccuracy(0.1f);
                l.setSpeed(0.0f);
                l.setTime(System.currentTimeMillis());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                }
                return l;
            }
            return null;
        }

        /**
         * @return the time in ms before returning on the main dashboard screen
         */
        public int getAutoReturnDelay() {
            return autoReturnDelay;
        }

        public boolean hasLocation() {
            // A location of (0, 0) gives false, while (48.8, 0) gives true because only one
            // coordinate has to be non-zero.
            return location != null && (location.getLatitude() != 0 || location.getLongitude() != 0);
        }
    }

    /**
     * @return The kiosk configuration manager singleton
     */
    public synchronized static KioskConfigurationManager getInstance() {
        // The check runs inside the synchronized method, so concurrent first calls still create a
        // single instance.
        if (mInstance == null) {
            mInstance = new KioskConfigurationManager();
        }
        return mInstance;
    }

    private KioskConfigurationManager() {
    }

    /**
     * Takes an absolute file path. An IOException from a missing file or bad JSON is only logged.
     */
    private void loadConfiguration(String resourceName) {

        ObjectMapper mapper = new ObjectMapper();

        try {
            mConfiguration = mapper.readValue(new File(resourceName), KioskConfiguration.class);
        } catch (IOException e) {
            Logger.warn("Kiosk Configuration", e);
        }

    }

    /**
     * Requests the missing permissions, otherwise loads the kiosk.json file
     *
     * @param activity The calling activity
     * @return {@code false} if permissions had to be requested, otherwise {@code true}
     */
    public boolean loadKioskConfiguration(@NonNull Activity activity) {
        // Runtime permissions exist only from API 23; on older versions the manifest grants them
        // and loading goes straight ahead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION};
            boolean external_storage_granted = true;
            // The flag turns false if any of the three permissions is denied, not only storage,
            // and the loop checks all of them.
            for (String permission : permissions) {
                int permissionCheck = activity.checkSelfPermission(permission);
                if ( permissionCheck == PackageManager.PERMISSION_DENIED) {
                    external_storage_granted = false;
                }
            }
            if (!external_storage_granted) {
                // Uses request code 1 and returns without loading, so the caller has to call this
                // method again once the permissions are granted.
                activity.requestPermissions(permissions, 1);
                return false;
            }
        }

        // Builds the path from the external storage root, e.g. "/storage/emulated/0" +
        // "/kiosk.json".
        File external = Environment.getExternalStorageDirectory();
        if (external != null) {
            loadConfiguration(external.getAbsolutePath() + "/kiosk.json");
        }

        return true;
    }

    /**
     * Returns the shared instance itself, so a later successful load swaps it for a new object.
     */
    public
    @NonNull
    KioskConfiguration getConfiguration() {
        return mConfiguration;
    }
}
