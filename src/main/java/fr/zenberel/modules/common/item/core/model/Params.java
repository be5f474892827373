/*
 * Carries display parameters for an item: a GeoJSON object and the color to draw it with. Custom
 * Java serialization writes the color through the declared persistent field and the GeoJSON as its
 * text, then rebuilds the JSONObject on read.
 */
package fr.zenberel.modules.common.item.core.model;

import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.utils.ColorUtils;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
import java.io.Serializable;

import org.json.JSONException;

import org.json.JSONObject;

public class Params implements Serializable {

    /**
     * Only the color is written by default; geoJson is written as its JSON text.
     */
    private static final ObjectStreamField[] serialPersistentFields = {
            new ObjectStreamField("geoJsonColor", int.class)
    };

    @ColorInt
    private int geoJsonColor;

    private JSONObject geoJson;

    @ColorInt
    public int getGeoJsonColor() {
        return geoJsonColor;
    }

    /**
     * Takes the color as text and stores the int that ColorUtils.parseColor returns.
     */
    public void setGeoJsonColor(String geoJsonColor) {
        this.geoJsonColor = ColorUtils.parseColor(geoJsonColor);
    }

    @Nullable
    public JSONObject getGeoJson() {
        return geoJson;
    }

    /**
     * JSONObject is not Serializable, so it travels as a String, or null, right after the default
     * fields; readObject must read in the same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(geoJson == null ? null : geoJson.toString());
    }

    /**
     * A null string restores a null geoJson; text that does not parse fails as
     * InvalidObjectException carrying the JSON error message.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String json = (String) in.readObject();
        try {
            geoJson = json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
    }
}
