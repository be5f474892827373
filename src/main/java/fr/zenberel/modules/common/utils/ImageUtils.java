/*
 * Two image helpers: a one-time Picasso singleton setup, and rendering a drawable resource, vector
 * ones included, into a bitmap.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.content.res.AppCompatResources;

import com.squareup.picasso.Picasso;

public class ImageUtils {

    /**
     * Read and written only inside the synchronized initPicasso, under the class lock.
     */
    private static boolean picassoInitialized;

    /**
     * Sets the instance Picasso.get() returns; later calls do nothing, as Picasso takes it once.
     */
    public static synchronized void initPicasso(Context context) {
        if (!picassoInitialized) {
            // The application context keeps the long-lived singleton from holding an activity.
            Picasso.setSingletonInstance(new Picasso.Builder(context.getApplicationContext()).build());
            picassoInitialized = true;
        }
    }

    /**
     * Draws the drawable at its intrinsic size; null when it has none.
     */
    @Nullable
    public static Bitmap getBitmapFromVectorDrawable(Context context, @DrawableRes int drawableId) {
        // AppCompatResources inflates vector drawables on older platforms too.
        Drawable drawable = AppCompatResources.getDrawable(context, drawableId);
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        // ARGB_8888 keeps transparency; a 24 x 24 drawable gives a 24 x 24 bitmap at 4 bytes per
        // pixel.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
