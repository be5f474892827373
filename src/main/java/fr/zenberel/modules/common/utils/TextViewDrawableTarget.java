/*
 * Picasso Target that places a loaded image, optionally tinted, as the left compound drawable of a
 * TextView. The view is held weakly, so a pending load does not keep it alive. The constructor
 * stores the target as the view's tag, which gives it a strong reference during the load; both the
 * success and failure callbacks clear that tag.
 */
package fr.zenberel.modules.common.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;

public class TextViewDrawableTarget implements Target {

    private final WeakReference<TextView> target;
    private final Integer tintColor;

    public TextViewDrawableTarget(@NonNull TextView target, @Nullable Integer tintColor) {
        target.setTag(this);
        this.target = new WeakReference<>(target);
        this.tintColor = tintColor;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        TextView targetView = target.get();
        if (targetView != null) {
            Drawable d = new BitmapDrawable(targetView.getContext().getResources(), bitmap);
            // The bitmap goes through onPrepareLoad, so the placeholder and the final image share
            // the same tinting and placement.
            onPrepareLoad(d);
            targetView.setTag(null);
        }
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        TextView targetView = target.get();
        if (targetView != null) {
            targetView.setTag(null);
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        Drawable drawable = placeHolderDrawable;
        if (tintColor != null) {
            drawable = DrawableUtils.getTintedDrawable(placeHolderDrawable, tintColor);
        }
        TextView targetView = target.get();
        if (targetView != null) {
            // Only the left drawable is set, at its intrinsic size; top, right and bottom are
            // cleared to null.
            targetView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }
}
