/*
 * Holds the display settings for a survey: colors for text, the navigation bar, the background and
 * the progress bar, plus optional background images for the navigation bar and the page. Each
 * image has an enabled flag beside its URL, and the two are set independently, so a flag can be
 * true while its URL is null.
 */
package fr.zenberel.modules.survey.core.model;

import android.support.annotation.Nullable;

/**
 * Entity representing a theme compatible for Survey displaying.
 */
public class Theme {

    /**
     * Theme identifier, 0 until setId is called.
     */
    private long id;

    /**
     * Colors are stored as plain ints and nothing here checks their values.
     */
    private int navigationTextColor;

    private int navigationBackgroundColor;

    /**
     * Whether the navigation bar image is shown; it is kept apart from the URL below, so neither
     * setter changes the other.
     */
    private boolean navigationBackgroundImageEnabled;

    private String navigationBackgroundImageUrl;

    private int backgroundColor;

    /**
     * The same pairing for the page background: the flag and the URL are set separately.
     */
    private boolean backgroundImageEnabled;

    private String backgroundImageUrl;

    private int textColor;

    private int progressBarColor;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public boolean isBackgroundImageEnabled() {
        return backgroundImageEnabled;
    }

    public void setBackgroundImageEnabled(boolean backgroundImageEnabled) {
        this.backgroundImageEnabled = backgroundImageEnabled;
    }

    @Nullable
    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getNavigationBackgroundColor() {
        return navigationBackgroundColor;
    }

    public void setNavigationBackgroundColor(int navigationBackgroundColor) {
        this.navigationBackgroundColor = navigationBackgroundColor;
    }

    public boolean isNavigationBackgroundImageEnabled() {
        return navigationBackgroundImageEnabled;
    }

    public void setNavigationBackgroundImageEnabled(boolean navigationBackgroundImageEnabled) {
        this.navigationBackgroundImageEnabled = navigationBackgroundImageEnabled;
    }

    @Nullable
    public String getNavigationBackgroundImageUrl() {
        return navigationBackgroundImageUrl;
    }

    public void setNavigationBackgroundImageUrl(String navigationBackgroundImageUrl) {
        this.navigationBackgroundImageUrl = navigationBackgroundImageUrl;
    }

    public int getNavigationTextColor() {
        return navigationTextColor;
    }

    public void setNavigationTextColor(int navigationTextColor) {
        this.navigationTextColor = navigationTextColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getProgressBarColor() {
        return progressBarColor;
    }

    public void setProgressBarColor(int progressBarColor) {
        this.progressBarColor = progressBarColor;
    }
}
