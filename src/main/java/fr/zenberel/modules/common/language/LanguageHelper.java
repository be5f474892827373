/*
 * Chooses and applies the app's display language from a string-array resource of language tags.
 * init parses that list through getAvailableLocales and picks the entry whose language matches the
 * requested or device locale. It hands that entry to setLocale, which changes both the process
 * default Locale and the application Resources configuration. getLanguageISO2Value then reads the
 * language back from the default Locale.
 */
package fr.zenberel.modules.common.language;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.LocaleUtils;

import java.util.ArrayList;
import java.util.Locale;

public abstract class LanguageHelper {

    public static void init(@NonNull Application application, @Nullable Locale locale) {
        ArrayList<Locale> availableLocales = getAvailableLocales(application.getResources());

        // With an empty list, or one where no tag could be parsed, nothing is changed and the
        // current locale stays.
        if (availableLocales.size() > 0) {
            // Fallback when no entry matches is the first listed locale; for example, list [en,
            // fr] with device locale de_DE gives en.
            Locale targetLocale = availableLocales.get(0);

            if (locale == null) {
                locale = Locale.getDefault();
            }

            // Only the language part is compared and the first match wins, so a device locale
            // fr_CA selects a listed fr entry even though the country differs.
            for (Locale availableLocale : availableLocales) {
                if (locale.getLanguage().equals(availableLocale.getLanguage())) {
                    targetLocale = availableLocale;
                    break;
                }
            }

            setLocale(application, targetLocale);
        }
    }

    @NonNull
    public static ArrayList<Locale> getAvailableLocales(@NonNull Resources resources) {
        ArrayList<Locale> locales = new ArrayList<>();
        for (String stringLocale : resources.getStringArray(R.array.available_languages)) {
            Locale locale = LocaleUtils.forLanguageTag(stringLocale);
            // Tags that LocaleUtils cannot turn into a Locale are skipped, so the returned list
            // can be shorter than the resource array.
            if (locale != null) {
                locales.add(locale);
            }
        }
        return locales;
    }

    public static void setLocale(@NonNull Application application, @NonNull Locale locale) {
        Locale.setDefault(locale);
        if (Build.VERSION.SDK_INT >= 24) {
            updateResourcesLocale(application, locale);
        }
        // This runs on every API level, including 24 and above, after the newer call.
        updateResourcesLocaleLegacy(application, locale);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static void updateResourcesLocale(@NonNull Context context, @NonNull Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private static void updateResourcesLocaleLegacy(@NonNull Context context, @NonNull Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Returns the language code of the default Locale, which after setLocale is the chosen
     * locale's language.
     */
    public static String getLanguageISO2Value() {
        return Locale.getDefault().getLanguage();
    }

}
