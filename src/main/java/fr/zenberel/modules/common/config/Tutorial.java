/*
 * Immutable value describing one configured tutorial: its button text and colors, its background
 * color and its list of screens. It implements Serializable so it can travel in Intents or
 * Bundles, which requires each TutorialScreen to be Serializable too.
 */
package fr.zenberel.modules.common.config;

import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.LocalizedString;

import java.io.Serializable;
import java.util.ArrayList;

public class Tutorial implements Serializable {

    private final int id;

    @ColorInt
    private final int buttonTextColor;

    @ColorInt
    private final int buttonBackgroundColor;

    private final LocalizedString buttonText;

    @ColorInt
    private final int backgroundColor;

    /**
     * The caller's list is stored as is and returned by getScreens without copying, so changes to
     * it show up here.
     */
    private final ArrayList<TutorialScreen> screens;

    /**
     * Tutorial from config
     */
    public Tutorial(int id, int buttonTextColor, int buttonBackgroundColor,
                    LocalizedString buttonText, int backgroundColor, ArrayList<TutorialScreen> screens) {
        this.id = id;
        this.buttonTextColor = buttonTextColor;
        this.buttonBackgroundColor = buttonBackgroundColor;
        this.buttonText = buttonText;
        this.backgroundColor = backgroundColor;
        this.screens = screens;
    }

    public int getId() {
        return id;
    }

    @ColorInt
    public int getButtonTextColor() {
        return buttonTextColor;
    }

    @ColorInt
    public int getButtonBackgroundColor() {
        return buttonBackgroundColor;
    }

    public
    @Nullable
    LocalizedString getButtonText() {
        return buttonText;
    }

    @ColorInt
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public
    @Nullable
    ArrayList<TutorialScreen> getScreens() {
        return screens;
    }
}
