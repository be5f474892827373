/*
 * Menu entry for a module that adds a changeable selected color and a fixed, non-null icon to the
 * default color inherited from MenuHolder.
 */
package fr.zenberel.modules.common.menu;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import fr.zenberel.modules.common.config.ImageConfig;
import fr.zenberel.modules.common.config.Source;

public class MenuModuleHolder extends MenuHolder {

    @ColorInt
    private int colorSelected;

    /**
     * Final and set only in the constructor, unlike both colors, which have setters.
     */
    @NonNull
    private final ImageConfig icon;

    public MenuModuleHolder(int id, String name, @NonNull Source source,
                            @ColorInt int colorDefault, @ColorInt int colorSelected, @NonNull ImageConfig icon) {
        super(id, name, source, colorDefault);
        this.colorSelected = colorSelected;
        this.icon = icon;
    }

    public void setColorSelected(@ColorInt int colorSelected) {
        this.colorSelected = colorSelected;
    }

    @ColorInt
    public int getColorSelected() {
        return colorSelected;
    }

    @NonNull
    public ImageConfig getIcon() {
        return icon;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
