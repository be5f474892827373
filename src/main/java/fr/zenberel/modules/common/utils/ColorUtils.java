/*
 * Parses colors from text and derives variants by changing alpha or HSV brightness. parseColor
 * takes comma-separated decimal components or a '#' string and falls back to a default on anything
 * else.
 */
package fr.zenberel.modules.common.utils;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;

public class ColorUtils {

    public static @ColorInt int parseColor(@Nullable String colorStr) {
        return parseColor(colorStr, 0);
    }

    public static @ColorInt int parseColor(@Nullable String colorStr, @ColorInt int defaultColor) {
        if (colorStr == null) {
            return defaultColor;
        }

        try {
            // "R,G,B" or "R,G,B,A" with alpha last: "255,0,0,128" gives argb(128, 255, 0, 0);
            // parts past the fourth are ignored, and a part such as " 0" throws and yields the
            // default.
            if (colorStr.contains(",")) {
                String[] values = colorStr.split(",");
                if (values.length < 3) {
                    // Missing values
                    return defaultColor;
                }

                int[] argb = new int[values.length];
                for (int i = 0; i < values.length; i++) {
                    argb[i] = Integer.valueOf(values[i]);
                }

                if (argb.length == 3) {
                    return Color.rgb(argb[0], argb[1], argb[2]);
                } else {
                    return Color.argb(argb[3], argb[0], argb[1], argb[2]);
                }
            } else if (colorStr.startsWith("#")) {
                return Color.parseColor(colorStr);
            }
        } catch (Exception e) {
            // Do nothing here
        }

        // Reached for strings with neither a comma nor a leading '#', and after any parse failure.
        return defaultColor;
    }

    public static int alpha(int color, float percent){
        // A percent of 0.5 gives (int) 127.5, which is 127.
        return alpha(color, (int)(percent * 255));
    }

    public static int alpha(int color, int alpha){
        // Shifts alpha into the top byte and ORs it with color, so alpha 0x80 with 0x00FF0000
        // gives 0x80FF0000.
        return (alpha << 24) | color;
    }

    public static int colorBrighter(int color, float factor){
        return changeColor(color, factor);
    }

    public static int colorDarker(int color, float factor){
        return changeColor(color, -factor);
    }

    private static int changeColor(int color, float factor){

        if(Math.abs(factor) < 0.0 || Math.abs(factor) > 1.0){
            return color;
        }

        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Value is scaled by (1 + factor): 0.5 with 0.2 becomes 0.6, with -0.2 becomes 0.4.
        hsv[2] += hsv[2]*factor;//Value
        if(hsv[2] > 1.0f){
            hsv[2] = 1.0f;
        }

        return Color.HSVToColor(hsv);
    }
}
