/*
 * Singleton bean that keeps user settings in the default SharedPreferences: temperature and
 * distance units, language, a per-install id and the last app version the user checked.
 * initDefaultValues seeds the unit settings from the client configuration and writes only keys
 * that are still absent, so a user's choice survives later runs. The context is injected into the
 * root context field before use. The preferences object is cached behind a weak reference and
 * fetched again once it has been collected.
 */
package fr.zenberel.modules.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.utils.LocaleUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.UUID;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class SettingsManager {

    private static final String APP_UID = "APP_UID";
    /**
     * Stored as a float, the only decimal type SharedPreferences supports.
     */
    private static final String LAST_USER_CHECKED_APP_VERSION = "lastUserCheckedAndroidAppVersion";

    @RootContext
    Context context;

    private WeakReference<SharedPreferences> sharedPreferences;

    /**
     * Index 0 of each entries-keys array is used when the client configuration selects Celsius or
     * meters, index 1 otherwise, so both arrays need at least two entries. Example: a Fahrenheit
     * client seeds the temperature key with temperatureKeys[1].
     */
    public void initDefaultValues() {
        Resources resources = context.getResources();
        String[] temperatureKeys = resources.getStringArray(R.array.preference_temperature_entries_keys);
        if (ClientConfig.getInstance().isUnitTemperatureCelsius()) {
            initIfNecessary(R.string.preference_temperature_key, temperatureKeys[0]);
        }else {
            initIfNecessary(R.string.preference_temperature_key, temperatureKeys[1]);
        }

        String[] distanceKeys = resources.getStringArray(R.array.preference_distance_entries_keys);
        if (ClientConfig.getInstance().isUnitMeasurementMeters()) {
            initIfNecessary(R.string.preference_distance_key, distanceKeys[0]);
        }else {
            initIfNecessary(R.string.preference_distance_key, distanceKeys[1]);
        }
    }

    /**
     * Writing only when the key is missing keeps repeated calls from overwriting a value the user
     * already chose.
     */
    private void initIfNecessary(@StringRes int preferenceKey, String defaultValue) {
        String prefKey = context.getString(preferenceKey);
        SharedPreferences sp = getSharedPeferences();
        if (!sp.contains(prefKey)) {
            sp.edit().putString(prefKey, defaultValue).apply();
        }
    }

    private SharedPreferences getSharedPeferences() {
        // Synchronizing on this lets one thread at a time check and replace the cached reference.
        synchronized (this) {
            SharedPreferences preferences = sharedPreferences == null ? null : sharedPreferences.get();
            // The reference is weak: once its referent is collected, the preferences are fetched
            // again.
            if (preferences == null) {
                preferences = PreferenceManager.getDefaultSharedPreferences(context);
                sharedPreferences = new WeakReference<>(preferences);
            }
            return preferences;
        }
    }

    private String getPrefKey(@StringRes int preferenceKey) {
        return context.getString(preferenceKey);
    }

    /**
     * Calls getString with default to default value
     * */
    private String getStringPref(@StringRes int preferenceKey, @StringRes int defValueResId) {
        String key = getPrefKey(preferenceKey);
        String defValue = context.getString(defValueResId);
        // An unset key falls back to the string resource given as the default, not to null.
        return getSharedPeferences().getString(key, defValue);
    }

    /**
     * Sets boolean pref.
     *
     * @param key   the key
     * @param value the value
     */
    public void setBooleanPref(String key, boolean value) {
        getSharedPeferences().edit().putBoolean(key, value).apply();
    }

    /**
     * Gets the boolean pref.
     *
     * @param key the key
     * @return the boolean pref
     */
    private boolean getBooleanPref(String key, boolean def) {
        return getSharedPeferences().getBoolean(key, def);
    }

    private boolean isPrefExists(String key) {
        return getSharedPeferences().contains(key);
    }

    @Nullable
    public Locale getSelectedLocale() {
        final String languageTag = getStringPref(R.string.preference_language_key, R.string.preference_language_default_key);
        // The "auto" tag yields null instead of a Locale.
        if ("auto".equals(languageTag)) {
            return null;
        } else {
            return LocaleUtils.forLanguageTag(languageTag);
        }
    }

    public boolean isDistanceUnitMetric() {
        String pref = getStringPref(R.string.preference_distance_key, R.string.preference_distance_default_key);
        // Only the exact stored value "metric" counts; any other value, including a different
        // case, gives false.
        return "metric".equals(pref);
    }

    public boolean isTemperatureUnitMetric() {
        return "celsius".equals(getStringPref(R.string.preference_temperature_key, R.string.preference_temperature_default_key));
    }

    public float getLastUserCheckedAppVersion() {
        // Returns 0 when no version has been recorded yet.
        return getSharedPeferences().getFloat(LAST_USER_CHECKED_APP_VERSION, 0f);
    }

    public void setLastUserCheckedAppVersion(double version) {
        // The double is narrowed to float before storing, and later reads return that float.
        getSharedPeferences().edit().putFloat(LAST_USER_CHECKED_APP_VERSION, (float) version).apply();
    }

    public String getUid() {
        String uid;
        uid = getSharedPeferences().getString(APP_UID, null);

        // The first call creates and saves a random UUID, and later calls return the same one
        // until clear() runs.
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            getSharedPeferences().edit().putString(APP_UID, uid).apply();
        }
        return uid;
    }

    public void clear() {
        // This also removes the install id and the seeded units; afterwards getUid creates a new
        // id, and unit reads fall back to resource defaults until initDefaultValues runs again.
        getSharedPeferences().edit().clear().apply();
    }
}
