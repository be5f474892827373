package fr.zenberel.modules.common.item.core.model;

import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.utils.ColorUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Extra display parameters for an item.
 */
public class Params implements Serializable {

    /**
     * Holds a packed ARGB color int, not the source string.
     */
    @ColorInt
    private int geoJsonColor;

    private JSONObject geoJson;

    @ColorInt
    public int getGeoJsonColor() {
        return geoJsonColor;
    }

    /**
     * Takes a color string and stores the result of ColorUtils.parseColor, so the getter returns
     * an int and not text.
     */
    public void setGeoJsonColor(String geoJsonColor) {
        this.geoJsonColor = ColorUtils.parseColor(geoJsonColor);
    }

    @Nullable
    public JSONObject getGeoJson() {
        return geoJson;
    }
}
