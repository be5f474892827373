/*
 * Keeps two newsletter flags in the app's default SharedPreferences: whether the user registered,
 * false until set, and whether the prompt should still appear, true until turned off. Each setter
 * writes one value through apply, which updates memory at once and writes to disk in the
 * background.
 */
package fr.zenberel.modules.newsletter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class NewsLetterUtil {

    private static final String NEWSLETTER_REGISTERED = "newsletterRegistered";
    private static final String NEWSLETTER_POPUP_KEY = "newsletterPopupKey";

    public static boolean hasRegisteredToNewsletter(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(NEWSLETTER_REGISTERED, false);
    }

    /**
     * Package-private; the newsletter fragment calls it after a send succeeds, and nothing in this
     * class sets the flag back to false.
     */
    static void userRegisteredToNewsletter(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(NEWSLETTER_REGISTERED, true);
        editor.apply();
    }

    public static boolean stillWantsToSeePopup(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(NEWSLETTER_POPUP_KEY, true);
    }

    public static void userDontWantToSeePopupAnymore(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(NEWSLETTER_POPUP_KEY, false);
        editor.apply();
    }

}
