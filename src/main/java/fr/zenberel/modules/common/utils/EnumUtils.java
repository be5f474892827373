/*
 * Linear lookup of an EnumFromWS constant by its key, falling back to a default when nothing
 * matches.
 */
package fr.zenberel.modules.common.utils;

import android.support.annotation.Nullable;

public class EnumUtils {

    /**
     * The value whose key equals the given key exactly, or null when none does.
     */
    @Nullable
    public static <E extends EnumFromWS> E fromKey(E[] values, @Nullable String key) {
        return fromKey(values, key, null);
    }

    /**
     * Keys are compared as given, so "" matches a constant whose key is "".
     */
    @Nullable
    public static <E extends EnumFromWS> E fromKey(E[] values, @Nullable String key, @Nullable E defaultValue) {
        // A null key skips the search and yields the default at once; otherwise the first constant
        // in array order whose key matches wins, case-sensitively.
        if (key != null) {
            for (E value : values) {
                if (key.equals(value.getKey())) {
                    return value;
                }
            }
        }
        return defaultValue;
    }
}
