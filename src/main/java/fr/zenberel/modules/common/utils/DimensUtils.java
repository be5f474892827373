/*
 * Converts dp to whole pixels, rounded to nearest: 10 dp on a screen of density 2.0 gives 20.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.util.TypedValue;

public class DimensUtils {

    public static int dipToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
