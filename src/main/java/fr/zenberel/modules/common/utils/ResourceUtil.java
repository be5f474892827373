package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.TypedValue;

/**
 * Theme attribute readers. Each resolves one attribute against the context's theme, so the same
 * attribute id can yield different values per activity theme.
 */
public class ResourceUtil {

    /**
     * Returns a drawable from an attributeId from the current context
     *
     * @param context     current activity
     * @param attributeId id of the attribute
     * @return Drawable of attributeId
     */
    public static Drawable getDrawable(@NonNull Context context, @AttrRes int attributeId) {
        // The TypedArray is indexed by position in the requested array, so index 0 is always the
        // single attribute asked for.
        TypedArray typedArray = context.obtainStyledAttributes(new int[] { attributeId });
        Drawable result = typedArray.getDrawable(0);
        // The value is read before recycle because the array must not be touched after it is
        // returned to the pool.
        typedArray.recycle();
        return result;
    }

    /**
     * Returns a color from an attributeId from the current context
     *
     * @param context     current activity
     * @param attributeId id of the attribute
     * @return int color from hexa of attributeId
     */
    public static @ColorInt
    int getColor(@NonNull Context context, @AttrRes int attributeId) {
        TypedArray typedArray = context.obtainStyledAttributes(new int[] { attributeId });
        // An unresolved attribute yields 0, which is fully transparent black, not an error.
        int result = typedArray.getColor(0, 0);
        typedArray.recycle();
        return result;
    }

    /**
     * Returns a String from an attributeId from the current context
     *
     * @param context     current activity
     * @param attributeId id of the attribute
     * @return String from the attribute id
     */
    public static String getString(@NonNull Context context, @AttrRes int attributeId) {
        TypedValue typedValue = new TypedValue();
        // Unlike the other readers this resolves through the theme directly; typedValue.string is
        // dereferenced without a check, so an attribute that does not resolve to a string fails
        // here.
        context.getTheme().resolveAttribute(attributeId, typedValue, true);
        return typedValue.string.toString();
    }

    /**
     * Returns a boolean from an attributeId from the current context
     *
     * @param context     current activity
     * @param attributeId id of the attribute
     * @return boolean from the attribute id
     */
    public static boolean getBoolean(@NonNull Context context, @AttrRes int attributeId) {
        TypedArray typedArray = context.obtainStyledAttributes(new int[] { attributeId });
        // Falls back to false when the attribute is not set in the theme.
        boolean result = typedArray.getBoolean(0, false);
        typedArray.recycle();
        return result;
    }

    /**
     * Returns a dimension from an attributeId from the current context
     *
     * @param context     current activity
     * @param attributeId id of the attribute
     * @return dimension from the attribute id
     */
    public static float getDimension(@NonNull Context context, @AttrRes int attributeId) {
        TypedArray typedArray = context.obtainStyledAttributes(new int[] { attributeId });
        // The result is in pixels, already scaled by the screen density; 0 when unset.
        float result = typedArray.getDimension(0, 0);
        typedArray.recycle();
        return result;
    }

    /**
     * Returns a float from an attributeId from the current context
     *
     * @param context     current activity
     * @param attributeId id of the attribute
     * @return float from the attribute id
     */
    public static float getFloat(@NonNull Context context, @AttrRes int attributeId) {
        TypedArray typedArray = context.obtainStyledAttributes(new int[] { attributeId });
        float result = typedArray.getFloat(0, 0);
        typedArray.recycle();
        return result;
    }

    /**
     * Returns an int from an attributeId from the current context
     *
     * @param context     current activity
     * @param attributeId id of the attribute
     * @return int from the attribute id
     */
    public static int getInt(@NonNull Context context, @AttrRes int attributeId) {
        TypedArray typedArray = context.obtainStyledAttributes(new int[] { attributeId });
        int result = typedArray.getInt(0, 0);
        typedArray.recycle();
        return result;
    }

    /**
     * Returns the id of a drawable from its name in the current context
     *
     * @param context   current activity
     * @param nameDrawable from the name of the drawable
     * @return resource id of the drawable, 0 if not found
     */
    public static int findDrawableWithString(@NonNull Context context, String nameDrawable) {
        // Lookup by name is slower than a generated id and returns 0 rather than throwing when the
        // name is unknown.
        return context.getResources().getIdentifier(nameDrawable, "drawable", context.getPackageName());
    }
}
