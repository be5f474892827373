/*
 * Factories for Picasso Transformation objects that hand the bitmap work to BitmapUtils. Each key
 * folds every parameter into the string, so Picasso caches the results of different settings
 * apart.
 */
package fr.zenberel.modules.common.utils;

import android.graphics.Bitmap;
import android.support.annotation.ColorInt;

import com.squareup.picasso.Transformation;

public class PicassoUtil {

  public static Transformation roundTransformation(final int borderWidth, final int borderColor) {
    return new Transformation() {
      @Override
      public Bitmap transform(Bitmap source) {
        return BitmapUtils.round(source, borderWidth , borderColor);
      }

      @Override
      public String key() {
        // For example, borderWidth 2 and borderColor -1 give "roundTransformation2--1".
        return "roundTransformation" + borderWidth + "-" + borderColor;
      }
    };
  }
  
  public static Transformation tintTransformation(final @ColorInt int color) {
    return new Transformation() {
      @Override
      public Bitmap transform(Bitmap source) {
        Bitmap bitmap = BitmapUtils.applyColor(source, color);
        // Picasso expects the source to be recycled when a transformation returns a new bitmap, so
        // it is recycled only after applyColor has produced its result.
        BitmapUtils.recycleQuietly(source);
        return bitmap;
      }
      
      @Override
      public String key() {
        return "tint" + color;
      }
    };
  }
  
  public static Transformation roundRectTransformation(final int borderWidth, final int borderColor, final int borderRadius) {
    return new Transformation() {
      @Override
      public Bitmap transform(Bitmap source) {
        return BitmapUtils.roundRect(source, borderWidth, borderColor, borderRadius);
      }
      
      @Override
      public String key() {
        return "roundRectTransformation" + borderWidth + "-" + borderColor + "-" + borderRadius;
      }
    };
  }
}
