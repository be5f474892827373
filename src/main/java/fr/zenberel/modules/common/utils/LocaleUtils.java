package fr.zenberel.modules.common.utils;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.Locale;

public class LocaleUtils {

  /**
   * Util to add function forLanguageTag not existing before API 21 (5.0)
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public static Locale forLanguageTag(String languageTag) {
    // from 21, standard function is used
    if (languageTag == null) return null;
    // On API 21 and later, any tag is parsed by the platform.
    if (DeviceUtils.isAndroidVersionAtLeast(Build.VERSION_CODES.LOLLIPOP)) return Locale.forLanguageTag(languageTag);

    // else, use switch, we only support 6 languages so no problem
    switch (languageTag.toLowerCase()) {
      case "fr":
        return new Locale("fr");
      case "en":
        return new Locale("en");
      case "it":
        return new Locale("it");
      case "de":
        return new Locale("de");
      case "ru":
        return new Locale("ru");
      case "ja":
        return new Locale("ja");
    }
    return null;
  }
}
