/*
 * A SubsamplingScaleImageView subclass that adds only the two standard view constructors; TileView
 * builds on it.
 */
package fr.zenberel.components.runwaymap;

import android.content.Context;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class TileViewPath extends SubsamplingScaleImageView {

    public TileViewPath(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public TileViewPath(Context context) {
        super(context);
    }
}
