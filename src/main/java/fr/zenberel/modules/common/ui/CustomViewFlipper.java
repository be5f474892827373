/*
 * Once super has read the XML attributes, the constructor fills in the platform fade animations
 * for whichever of the in and out animations is still unset.
 */
package fr.zenberel.modules.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * ViewFlipper that fades between its children unless the layout sets its own animations, so
 * getInAnimation() never returns null.
 */
public class CustomViewFlipper extends ViewFlipper {

    public CustomViewFlipper(Context context) {
        // Flippers built in code get the same default animations as inflated ones.
        this(context, null);
    }

    public CustomViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getInAnimation() == null) {
            setInAnimation(context, android.R.anim.fade_in);
        }
        if (getOutAnimation() == null) {
            setOutAnimation(context, android.R.anim.fade_out);
        }
    }
}
