/*
 * String-keyed bag of configuration values, which may be plain objects, nested ConfigArray maps or
 * lists of them. The typed getters all go through get, which returns the stored value cast to the
 * requested type, or the given default. getMap, getArray and getLocalizedString check the stored
 * type and return null when it does not match.
 */
package fr.zenberel.modules.common.config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.LocalizedString;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigArray {
    private final HashMap<String, Object> args = new HashMap<>();

    public void put(String key, Object value) {
        args.put(key, value);
    }

    public boolean contains(String key) {
        return args.containsKey(key);
    }

    public <T> T get(String key, T pDefaultArg) {

        T pArg = null;

        try {
            // A key mapped to null is treated like a missing key and yields the default. The cast
            // to T is not checked at runtime, so a stored value of another type comes through,
            // e.g. getInteger on a stored String fails with ClassCastException once read as
            // Integer.
            pArg = (T) ((args.get(key) != null) ? args.get(key) : pDefaultArg);

        } catch (Exception e) {
            pArg = pDefaultArg;
        }

        return pArg;
    }

    @Nullable
    public List<ConfigArray> getArray(String key) {
        Object e = this.args.get(key);
        try {
            // Only checks that the value is a List; its elements are not checked to be
            // ConfigArray.
            if(e instanceof List) {
                return (List) e;
            } else {
                return null;
            }
        } catch (Exception ex) {
            return null;
        }
    }

    @Nullable
    public ConfigArray getMap(String key) {
        Object e = args.get(key);
        return (e instanceof ConfigArray) ? (ConfigArray) e : null;
    }

    @Nullable
    public String getString(String key) {
        return getString(key, null);
    }

    @Nullable
    public LocalizedString getLocalizedString(String key) {
        // A missing key and a value of another type both give null.
        Object res = get(key, null);
        return (res != null && res instanceof LocalizedString) ? (LocalizedString) res : null;
    }

    @Nullable
    public Integer getInteger(String key) {
        return getInteger(key, null);
    }

    @Nullable
    public Long getLong(String key) {
        return getLong(key, null);
    }

    @Nullable
    public Float getFloat(String key) {
        return getFloat(key, null);
    }

    @Nullable
    public Double getDouble(String key) {
        return getDouble(key, null);
    }

    public String getString(String key, String defaultValue) {
       return get(key, defaultValue);
    }

    public Integer getInteger(String key, Integer defaultValue) {
        return get(key, defaultValue);
    }

    public Long getLong(String key, Long defaultValue) {
        return get(key, defaultValue);
    }

    public Float getFloat(String key, Float defaultValue) {
        return get(key, defaultValue);
    }

    public Double getDouble(String key, Double defaultValue) {
        return get(key, defaultValue);
    }

    public Boolean getBoolean(String key, Boolean defaultValue) {
        return get(key, defaultValue);
    }

    public int getCount() {
        return args.size();
    }

    @NonNull
    public Map<String, Object> getArgs() {
        // Returns the backing map itself, so changes made through it change this object.
        return args;
    }
}
