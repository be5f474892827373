/*
 * Holds the gallery categories, each with its ski icons, and a flag saying whether several
 * carousel icons can be selected at once.
 */
package fr.zenberel.modules.runwaymap.core.model;

import android.support.annotation.Nullable;

import java.util.ArrayList;

public class GalleryCategories {

    private ArrayList<GalleryCategory> carouselIcons;

    private boolean carouselIconMultiSelect;

    @Nullable
    public ArrayList<GalleryCategory> getCarouselIcons() {
        return carouselIcons;
    }

    public boolean isCarouselIconMultiSelect() {
        return carouselIconMultiSelect;
    }

    /**
     * Returns true as soon as any icon in any category has a latitude and a longitude that are
     * both non-zero. Null lists are skipped, so an icon at latitude 45.2 and longitude 0.0 does
     * not count.
     */
    public boolean hasLocation() {
        if (carouselIcons != null) {
            for (GalleryCategory category : carouselIcons) {
                if (category.getSkiIcons() != null) {
                    for (TileMarker icon : category.getSkiIcons()) {
                        if (icon.getLatitude() != 0.0 && icon.getLongitude() != 0.0) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

}
