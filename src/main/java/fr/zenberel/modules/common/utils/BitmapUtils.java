package fr.zenberel.modules.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ExifInterface;

public class BitmapUtils {

    /** Recycle a bitmap and ignore any exception during the recycle */
    public static void recycleQuietly(Bitmap bitmap) {
        if (bitmap == null){
            return;
        }
        try {
            bitmap.recycle();
        } catch (Exception e) {
            // Ignore exception
        }
    }


    /** Colorize a bitmap  */
    public static Bitmap applyColor(Bitmap bitmap, int color) {
        // A null or empty bitmap is returned as is; otherwise a new bitmap is returned and the
        // input is left untouched.
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            // SRC_ATOP keeps the source alpha, so only opaque pixels take the color and
            // transparent areas stay transparent.
            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);

            Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColorFilter(colorFilter);
            android.graphics.Canvas canvas = new android.graphics.Canvas();
            canvas.setBitmap(mutableBitmap);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            return mutableBitmap;
        } else {
            return bitmap;
        }
    }

    /** Draw round bitmap **/
    public static Bitmap round(Bitmap bitmap) {
        // Defaults to a 10 px white border.
        return round(bitmap, 10, Color.WHITE);
    }

    /** Draw round bitmap with border **/
    public static Bitmap round(Bitmap bitmap, int borderWidth, int borderColor) {
        int minSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(minSize, minSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The border is a full circle in the border color; the image circle drawn on top is
        // smaller by borderWidth, leaving a ring.
        if (borderWidth > 0) {
            paint.setColor(borderColor);
            canvas.drawCircle(minSize / 2, minSize / 2, minSize / 2, paint);
        }
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawCircle(minSize / 2, minSize / 2, minSize / 2 - borderWidth, paint);

        // Recycle old bitmap
        if (bitmap != output) {
            BitmapUtils.recycleQuietly(bitmap);
        }

        return output;
    }

    /** Draw rounded-corner bitmap with border **/
    public static Bitmap roundRect(Bitmap bitmap, int borderWidth, int borderColor, int radius) {
        RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        if (borderWidth > 0) {
            paint.setColor(borderColor);
            canvas.drawRoundRect(rectF, radius, radius, paint);
            // Shrinking the rect by the border width leaves the border color visible around the
            // image.
            rectF.inset(borderWidth, borderWidth);
        }
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // Recycle old bitmap
        if (bitmap != output) {
            BitmapUtils.recycleQuietly(bitmap);
        }

        return output;
    }

    /** Resize bitmap to the target height, keeping its aspect ratio */
    public static Bitmap resizeFill(Bitmap bitmap, int target) {
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        int targetWidth = (bitmap.getWidth() * target) / bitmap.getHeight();

        RectF rectF = new RectF(0, 0, targetWidth, target);
        Bitmap output = Bitmap.createBitmap(targetWidth, target, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawBitmap(bitmap, rect, rectF, paint);

        // Recycle old bitmap
        if (bitmap != output) {
            BitmapUtils.recycleQuietly(bitmap);
        }

        return output;
    }

    /**
     * Overlay one bitmap onto another one
     *
     * @param bottomBitmap The bitmap displayed at the bottom
     * @param topBitmap    The bitmap that be displayed on top of the bottom one
     * @return A composition of the two bitmaps. If the two bitmaps are the same size, the final
     * bitmap will be the same size.
     */
    public static Bitmap overlay(Bitmap bottomBitmap, Bitmap topBitmap) {
        Rect srcRect;
        Rect dstRect;
        Paint paint = new Paint();

        // Three cases: same size, bottom smaller in both directions, or bottom larger in at least
        // one direction.
        if (bottomBitmap.getWidth() <= topBitmap.getWidth() && bottomBitmap.getHeight() <= topBitmap.getHeight()) {
            if (bottomBitmap.getWidth() >= topBitmap.getWidth() && bottomBitmap.getHeight() >= topBitmap.getHeight()) {
                // If the two bitmaps are exactly the same size, then all rectangles are the entire bitmap
                srcRect = new Rect(0, 0, bottomBitmap.getWidth(), bottomBitmap.getHeight());
                dstRect = srcRect;
            } else {
                // The bottom one is smaller than the top one.
                // Fill with a gray color where there is no bitmap information.
                srcRect = new Rect(0, 0, bottomBitmap.getWidth(), bottomBitmap.getHeight());
                dstRect = calculateCroppedSrcRect(topBitmap.getWidth(), topBitmap.getHeight(),
                        bottomBitmap.getWidth(), bottomBitmap.getHeight());

                // This paint is only used for the background rect; in the same-size and crop cases
                // it stays default.
                paint.setColor(0xffcccccc);
                paint.setStyle(Paint.Style.FILL);
            }
        } else {
            // The bottom one is bigger than the top one in at least one direction: crop it
            srcRect = calculateCroppedSrcRect(bottomBitmap.getWidth(), bottomBitmap.getHeight(),
                    topBitmap.getWidth(), topBitmap.getHeight());

            // Actual destination is the top bitmap; the output will be the same size as it.
            dstRect = new Rect(0, 0, topBitmap.getWidth(), topBitmap.getHeight());
        }

        // Create bitmap the size that these rects specify and Canvas for drawing, using the
        // top bitmap config.
        Bitmap result = Bitmap.createBitmap(dstRect.width(), dstRect.height(), topBitmap.getConfig());
        Canvas canvas = new Canvas(result);

        // Draw the gray background if needed.
        canvas.drawRect(dstRect, paint);

        // Draw bottom bitmap as a source
        canvas.drawBitmap(bottomBitmap, srcRect, dstRect, null);

        // Draw top bitmap normally.
        canvas.drawBitmap(topBitmap, null, dstRect, null);

        return result;
    }

    /// -- Private methods --------------------------------------------------------------------------------

    /**
     * Computes a centered crop of the source image matching the destination aspect ratio.
     * The returned rect holds the far edges of the crop as its right/bottom values.
     */
    private static Rect calculateCroppedSrcRect(int srcImageWidth, int srcImageHeight, int dstImageWidth, int dstImageHeight) {
        // Floats avoid integer division when computing the scale ratio.
        float dstWidth = dstImageWidth;
        float dstHeight = dstImageHeight;
        // The smaller ratio keeps the crop inside the source, e.g. source 400x200 to destination
        // 100x100 gives scale 2, a 200x200 crop starting at (100, 0).
        float scale = Math.min(srcImageWidth / dstWidth, srcImageHeight / dstHeight);

        int srcRectWidth = Math.round(dstWidth * scale);
        int srcRectHeight = Math.round(dstHeight * scale);
        // Right and bottom hold the far edge of the crop, so width() and height() give its size.
        int srcRectLeft = (srcImageWidth - srcRectWidth) / 2;
        int srcRectTop = (srcImageHeight - srcRectHeight) / 2;
        return new Rect(srcRectLeft, srcRectTop,
                srcRectLeft + srcRectWidth, srcRectTop + srcRectHeight);
    }

    /**
     * Fix photo orientation raw data
     */
    public static Bitmap fixOrientation(Bitmap bitmap, ExifInterface exifInterface) {
        // Missing orientation tag counts as normal, which leaves the matrix at identity.
        final int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        Logger.info("Fixing rotation for bitmap with orientation %d", orientation);

        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;

            // Mirrored and transposed orientations are not rotated.
            default:
                // Any other orientation doesn't need any rotation
                break;
        }

        // Always returns a new or copied bitmap with filtering on; the input is not recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Return max image height depending on screen width */
    public static int getMaxImageHeight(int maxScreenWith,int imageWidth, int imageHeight){

        // An image narrower than the limit keeps its height; otherwise height scales down, e.g.
        // limit 500 and 1000x800 gives 400.
        if (imageWidth < maxScreenWith) {
            return imageHeight;
        } else {
            float ratio = (float)maxScreenWith / (float)imageWidth ;
            return (int)(imageHeight * ratio );
        }

    }
}
