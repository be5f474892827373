/*
 * Carries a survey or screen theme as strings and flags from the server. buildModel turns the
 * color strings into color values through ColorUtils.parseColor. It copies the image URLs and
 * flags into a Theme unchanged.
 */
package fr.zenberel.modules.survey.core.rest.dto;

import android.graphics.Color;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.utils.ColorUtils;
import fr.zenberel.modules.survey.core.model.Theme;

public class ThemeDTO{

	private long id;

	private String backgroundColor;

	private String textColor;

	private String backgroundImageUrl;

	private boolean backgroundImageEnabled;

	private String navigationBackgroundcolor;

	private String navigationTextColor;

	private String navigationBackgroundImageUrl;

	private boolean navigationBackgroundImageEnabled;

	private String progressBarColor;

	@Nullable
	public String getBackgroundColor() {
		return backgroundColor;
	}

	public boolean isBackgroundImageEnabled() {
		return backgroundImageEnabled;
	}

	@Nullable
	public String getBackgroundImageUrl() {
		return backgroundImageUrl;
	}

	public long getId() {
		return id;
	}

	@Nullable
	public String getNavigationBackgroundcolor() {
		return navigationBackgroundcolor;
	}

	public boolean isNavigationBackgroundImageEnabled() {
		return navigationBackgroundImageEnabled;
	}

	@Nullable
	public String getNavigationBackgroundImageUrl() {
		return navigationBackgroundImageUrl;
	}

	@Nullable
	public String getNavigationTextColor() {
		return navigationTextColor;
	}

	@Nullable
	public String getProgressBarColor() {
		return progressBarColor;
	}

	@Nullable
	public String getTextColor() {
		return textColor;
	}

	public Theme buildModel() {
		Theme theme = new Theme();
		// The id, image URLs and image flags are copied as is, and only the five color fields are
		// parsed.
		theme.setId(id);
		theme.setBackgroundColor(ColorUtils.parseColor(backgroundColor));
		theme.setBackgroundImageUrl(backgroundImageUrl);
		theme.setBackgroundImageEnabled(backgroundImageEnabled);
		// The two text colors pass Color.BLACK as an extra argument, while the background,
		// navigation background and progress bar colors use the one-argument parseColor.
		theme.setTextColor(ColorUtils.parseColor(textColor, Color.BLACK));
		theme.setNavigationBackgroundColor(ColorUtils.parseColor(navigationBackgroundcolor));
		theme.setNavigationBackgroundImageUrl(navigationBackgroundImageUrl);
		theme.setNavigationBackgroundImageEnabled(navigationBackgroundImageEnabled);
		theme.setNavigationTextColor(ColorUtils.parseColor(navigationTextColor,Color.BLACK));
		theme.setProgressBarColor(ColorUtils.parseColor(progressBarColor));
		return theme;
	}
}
