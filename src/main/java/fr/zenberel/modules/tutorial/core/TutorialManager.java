/*
 * Reads the tutorial from the shared configuration and tracks in preferences whether the user has
 * finished it. Screens are filtered by language on each call, with nothing cached. The seen flag
 * is stored under a key built from the tutorial id, so a new tutorial id gives a new key and the
 * tutorial shows again.
 */
package fr.zenberel.modules.tutorial.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Tutorial;
import fr.zenberel.modules.common.config.TutorialScreen;
import fr.zenberel.modules.common.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration's tutorial: its screens for a language, and whether the user has already gone
 * through it (kept per tutorial id, so a new tutorial shows again).
 */
public class TutorialManager {

    /**
     * Prefix of the preference key; the tutorial id is appended, for example TUTORIAL_SEEN_5 for
     * tutorial 5.
     */
    private static final String TUTORIAL_SEEN = "TUTORIAL_SEEN_";

    /**
     * The screens in the given ISO 639-1 language, in the configuration's order; empty when there
     * is no tutorial or no screen in that language.
     */
    @NonNull
    public static List<TutorialScreen> getScreensForLanguage(@Nullable String iso2) {
        List<TutorialScreen> result = new ArrayList<>();
        Tutorial tutorial = Config.getInstance().getTutorial();
        if (tutorial != null && tutorial.getScreens() != null) {
            for (TutorialScreen screen : tutorial.getScreens()) {
                // Matching ignores case, so "FR" matches a screen tagged "fr". A null iso2 never
                // matches, and screens without a language are always skipped.
                if (screen.getLanguage() != null && screen.getLanguage().equalsIgnoreCase(iso2)) {
                    result.add(screen);
                }
            }
        }
        return result;
    }

    public static boolean hasScreenForLanguage(@Nullable String iso2) {
        // Builds the whole filtered list just to test it for emptiness.
        return !getScreensForLanguage(iso2).isEmpty();
    }

    public static boolean tutorialNeverSeen() {
        // True until markAsSeen has stored true under the current tutorial's key.
        return !PreferenceUtils.getBoolean(seenKey());
    }

    public static void markAsSeen() {
        PreferenceUtils.putBoolean(seenKey(), true);
    }

    private static String seenKey() {
        Tutorial tutorial = Config.getInstance().getTutorial();
        // With no tutorial configured the key ends in 0, so the flag stored then is shared by all
        // such cases.
        return TUTORIAL_SEEN + (tutorial == null ? 0 : tutorial.getId());
    }
}
