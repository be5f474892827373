/*
 * Reflective factory: builds a class from its fully qualified name, logging and returning null
 * instead of throwing on any failure.
 */
package fr.zenberel.modules.common.utils;

import android.support.annotation.Nullable;

public class ClassUtils {

    /**
     * Builds an instance through the public no-arg constructor; null when that fails.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T> T buildObjectByName(String className) {
        try {
            // The cast is unchecked, so a wrong T only fails where the result is used.
            return (T) Class.forName(className).newInstance();
        } catch (Exception e) {
            Logger.warn("Can't build an object of class %s", e, className);
            return null;
        }
    }
}
