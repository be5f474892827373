/*
 * Static wrappers over the app's default SharedPreferences, looked up on each call through
 * LumiApp.getInstance(), so that instance must exist before any method is used. The one-argument
 * getters fall back to false, 0, 0, 0, null and null. Each put opens its own editor and calls
 * apply(), so memory is updated at once and disk is written in the background; several puts are
 * separate commits.
 */
package fr.zenberel.modules.common.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import fr.zenberel.modules.common.LumiApp;

import java.util.Set;

public class PreferenceUtils {

  private static SharedPreferences getSharedPrefs() {
    return PreferenceManager.getDefaultSharedPreferences(LumiApp.getInstance());
  }

  public static boolean getBoolean(String key) {
    return getBoolean(key, false);
  }

  public static boolean getBoolean(String key, boolean defValue) {
    return getSharedPrefs().getBoolean(key, defValue);
  }

  public static int getInt(String key) {
    return getInt(key, 0);
  }

  public static int getInt(String key, int defValue) {
    return getSharedPrefs().getInt(key, defValue);
  }

  public static long getLong(String key) {
    return getLong(key, 0);
  }

  /**
   * The default is an int widened to long, so a long default value does not match this overload.
   */
  public static long getLong(String key, int defValue) {
    return getSharedPrefs().getLong(key, defValue);
  }

  public static float getFloat(String key) {
    return getFloat(key, 0);
  }

  public static float getFloat(String key, float defValue) {
    return getSharedPrefs().getFloat(key, defValue);
  }

  public static String getString(String key) {
    return getString(key, null);
  }

  public static String getString(String key, String defValue) {
    return getSharedPrefs().getString(key, defValue);
  }

  public static Set<String> getStringSet(String key) {
    return getStringSet(key, null);
  }

  public static Set<String> getStringSet(String key, Set<String> defValue) {
    return getSharedPrefs().getStringSet(key, defValue);
  }

  public static void putBoolean(String key, boolean value) {
    getSharedPrefs().edit().putBoolean(key, value).apply();
  }

  public static void putInt(String key, int value) {
    getSharedPrefs().edit().putInt(key, value).apply();
  }

  public static void putLong(String key, long value) {
    getSharedPrefs().edit().putLong(key, value).apply();
  }

  public static void putFloat(String key, float value) {
    getSharedPrefs().edit().putFloat(key, value).apply();
  }

  public static void putString(String key, String value) {
    getSharedPrefs().edit().putString(key, value).apply();
  }

  public static void putStringSet(String key, Set<String> value) {
    // Like the other puts, this returns before the value reaches disk.
    getSharedPrefs().edit().putStringSet(key, value).apply();
  }


}
