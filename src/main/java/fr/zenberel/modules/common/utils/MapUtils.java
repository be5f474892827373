/*
 * Helpers for Google Maps screens: growing LatLngBounds builders while ignoring null input,
 * drawing a resized and tinted location marker from a vector drawable, moving the camera to fixed
 * bounds, and, in kiosk mode, feeding a configured mock location to the map's location layer. The
 * marker overloads all end in getColoredLocationIcon, filling in the size from a dimension
 * resource and the colour from the theme when they are not given.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.location.Location;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.KioskConfigurationManager;

import java.util.List;

public class MapUtils {

  public static LatLngBounds.Builder include(LatLngBounds.Builder bounds, LatLng latLng) {
    // A null builder gives null back, so chained callers must check for it; a null point leaves
    // the builder unchanged.
    if (bounds == null) return null;
    if (latLng == null) return bounds;
    return bounds.include(latLng);
  }

  public static LatLngBounds.Builder include(LatLngBounds.Builder bounds, List<LatLng> latLng) {
    if (bounds == null) return null;
    // A null list leaves the builder unchanged; otherwise each element is included in list order.
    if (latLng != null) {
      for (LatLng ll : latLng) {
        bounds.include(ll);
      }
    }
    return bounds;
  }

  @Nullable
  public static BitmapDescriptor getColoredLocationIcon(@NonNull Context context, int size, @ColorInt int color) {
    // Null here, when the drawable cannot be turned into a bitmap, makes the whole method return
    // null.
    Bitmap bitmap = ImageUtils.getBitmapFromVectorDrawable(context, R.drawable.lp_common_location_pointer);
    if (bitmap != null) {
      Paint paint = new Paint();
      // SRC_IN keeps the pointer's alpha shape but replaces its pixels with the given colour.
      paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

      Rect source = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
      // The whole source is stretched into a size-by-size square, so a 48x64 drawable with size 32
      // is drawn at 32x32 and loses its aspect ratio.
      Rect destination = new Rect(0, 0, size, size);

      Bitmap bitmapResult = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
      Canvas tempCanvas = new Canvas(bitmapResult);
      tempCanvas.drawBitmap(bitmap, source, destination, paint);

      BitmapDescriptor bitmapDescriptor = null;

      // Any failure in building the descriptor gives null, the same result as a missing drawable.
      try {
        bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmapResult);
      } catch (Exception e) {
        bitmapDescriptor = null;
      }

      return bitmapDescriptor;
    }

    return null;
  }

  @Nullable
  public static BitmapDescriptor getPrimaryColoredLocationIcon(@NonNull Context context, int size) {
    // The colour comes from the current theme's attribute, so it depends on the context's theme.
    return getColoredLocationIcon(context, size, ResourceUtil.getColor(context, R.attr.zenberel_color_primary));
  }

  @Nullable
  public static BitmapDescriptor getPrimaryColoredLocationIcon(@NonNull Context context) {
    // The dimension resource is read in whole pixels.
    return getPrimaryColoredLocationIcon(context, context.getResources().getDimensionPixelSize(R.dimen.lp_common_map_marker_size));
  }

  @Nullable
  public static BitmapDescriptor getColoredLocationIcon(@NonNull Context context, @ColorInt int color) {
    return getColoredLocationIcon(context, context.getResources().getDimensionPixelSize(R.dimen.lp_common_map_marker_size), color);
  }

  public static void zoomOnFrance(@NonNull GoogleMap googleMap) {
    try {
      // Padding is 0, and any Throwable is ignored, which leaves the camera where it was.
      googleMap.moveCamera(CameraUpdateFactory
          .newLatLngBounds(new LatLngBounds(new LatLng(41.366379, -4.790556), new LatLng(51.091099, 9.543055)), 0));
    } catch (Throwable dontcare) {

    }
  }

  @SuppressWarnings("MissingPermission")
  public static void fakePosition(@NonNull GoogleMap googleMap) {
    // The location source is only replaced in kiosk mode and when the configuration returns a
    // location for "Fake Location".
    if (ClientConfig.getInstance().kiosk) {
      final Location location = KioskConfigurationManager.getInstance().getConfiguration().getMockLocation("Fake Location");
      if (location != null) {
        googleMap.setLocationSource(new LocationSource() {
          @Override
          public void activate(OnLocationChangedListener listener) {
            // The single location is pushed once on activation and is never updated; deactivate
            // has nothing to release.
            listener.onLocationChanged(location);
          }

          @Override
          public void deactivate() {

          }
        });
      }
    }
  }
}
