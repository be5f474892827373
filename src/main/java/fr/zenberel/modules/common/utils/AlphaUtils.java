/*
 * Sets a view's opacity, using View#setAlpha from API 11 and otherwise a zero-length
 * AlphaAnimation whose fillAfter keeps the given alpha applied after it ends.
 */
package fr.zenberel.modules.common.utils;

import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;

public class AlphaUtils {

    /** Alternative to View#setAlpha() for compatibility purposes */
    public static void setAlpha(View v, float alpha)
    {
        if (Build.VERSION.SDK_INT < 11)
        {
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            v.startAnimation(alphaAnimation);
            return;
        }
        v.setAlpha(alpha);

    }
}
