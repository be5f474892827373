/*
 * One gallery category: its icons, read from the skiicons JSON property, plus an id, a name, icon
 * and carousel URLs, and a background colour kept as a parsed int.
 */
package fr.zenberel.modules.runwaymap.core.model;

import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zenberel.modules.common.utils.ColorUtils;

import java.util.List;

public class GalleryCategory {

    @JsonProperty("skiicons")
    private List<TileMarker> skiIcons;

    private long id;

    private String name;

    private String iconUrl;

    private String carouselUrl;

    private int bgColor;

    public long getId() {
        return id;
    }

    @Nullable
    public String getName() {
        return name;
    }

    /**
     * @return the bgColor
     */
    @ColorInt
    public int getBgColor() {
        return bgColor;
    }

    /**
     * @param bgColor the bgColor to set
     */
    public void setBgColor(@Nullable String bgColor) {
        // The colour string goes through ColorUtils.parseColor, so getBgColor returns a packed
        // colour int. That helper decides how null or malformed strings are mapped.
        this.bgColor = ColorUtils.parseColor(bgColor);
    }

    @Nullable
    public List<TileMarker> getSkiIcons() {
        return skiIcons;
    }

    @Nullable
    public String getIconUrl() {
        return iconUrl;
    }

    @Nullable
    public String getCarouselUrl() {
        return carouselUrl;
    }

    /**
     * Equality compares only id, so two categories with the same id but different names or icons
     * are equal.
     */
    @Override public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof GalleryCategory)) return false;
        GalleryCategory item = (GalleryCategory) o;
        return item.id == id;
    }

}
