package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import fr.zenberel.modules.common.R;

public abstract class LocationUtils {

  /**
   * At least 400 ms and 1000 m must pass between network location updates.
   */
  private final static long MIN_TIME = 400;

  private final static float MIN_DISTANCE = 1000;

  /**
   * Calculates the distance from origin to destination.
   * 
   * @param originLatitude Latitude of origin
   * @param originLongitude Longitude of origin
   * @param destinationLatitude Latitude of destination
   * @param destinationLongitude Longitude of destination
   * @return the distance in meters
   */
  public static float distance(double originLatitude, double originLongitude, double destinationLatitude, double destinationLongitude) {
    float[] distance = new float[1];
    Location.distanceBetween(originLatitude, originLongitude, destinationLatitude, destinationLongitude, distance);
    return distance[0];
  }

  /**
   * Format given distance to string correctly
   * 
   * @param context
   * @param distanceMeters
   * @param decimals
   * @return formatted distance
   */
  public static String formatDistance(Context context, float distanceMeters, int decimals) {
    // A null context yields an empty string rather than throwing.
    if (context == null) return "";
    String stringFormat = "%.";
    // A negative decimals value is clamped to 0. For example, 2 builds the format "%.2f %s".
    if (decimals < 0) decimals = 0;
    stringFormat += decimals;
    stringFormat += "f %s";
    // At 1000 m or more the value switches to km; for example, 1500 m with 1 decimal gives "1.5"
    // km.
    if (distanceMeters >= 1000) {
      return String.format(stringFormat, (distanceMeters / 1000), context.getString(R.string.distance_km));
    } else {
      return String.format(stringFormat, distanceMeters, context.getString(R.string.distance_m));
    }
  }

  /**
   * Format given distance to string correctly
   * 
   * @param context
   * @param distanceMeters
   * @param decimals
   * @return formatted distance
   */
  public static String formatDistanceMiles(Context context, float distanceMeters, int decimals) {
    // There is no null-context guard here, unlike formatDistance.
    float distanceFeet = 0;
    String stringFormat = "%.";
    if (decimals < 0) decimals = 0;
    stringFormat += decimals;
    stringFormat += "f %s";
    distanceFeet = (float) DistanceUtils.metricToImperialDistance(distanceMeters);
    // The converted value is compared against 5280, which is the number of feet in a mile. Both
    // branches use the same unit label.
    if (distanceFeet >= 5280) {
      return String.format(stringFormat, (distanceFeet / 5280), context.getString(R.string.distance_miles));
    } else {
      return String.format(stringFormat, (distanceFeet / 5280), context.getString(R.string.distance_miles));
    }
  }

  /**
   * Send location request using network provider
   * 
   * @param context
   * @param listener
   */
  public static boolean sendUserLocationRequest(Context context, LocationListener listener) {
    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    try {
      // --- If available, send a request to get an approximate position from Wifi and/or telephony antennas. ---
      // If no network provider is enabled, the method requestLocationUpdates will throw an exception.
      locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME, MIN_DISTANCE, listener);
      return true;
    } catch (Exception e) {
      Logger.debug("Error sending location request", e);
      return false;
    }
  }
}
