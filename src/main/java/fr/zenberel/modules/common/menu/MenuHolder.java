/*
 * Abstract menu entry that adds a changeable default color to ConfigHolder's id, name and source,
 * and makes subclasses declare whether they are a section.
 */
package fr.zenberel.modules.common.menu;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import fr.zenberel.modules.common.ConfigHolder;
import fr.zenberel.modules.common.config.Source;

public abstract class MenuHolder extends ConfigHolder {

    public static String ENTRY = "entry";
    public static String SECTION = "section";

    @ColorInt
    private int colorDefault;

    public MenuHolder(int id, String name, @NonNull Source source, @ColorInt int colorDefault) {
        super(id, name, source);
        this.colorDefault = colorDefault;
    }

    @ColorInt
    public int getColorDefault() {
        return colorDefault;
    }

    public void setColorDefault(@ColorInt int colorDefault) {
        this.colorDefault = colorDefault;
    }

    /**
     * Lets code tell section entries apart from module entries; MenuModuleHolder answers false.
     */
    public abstract boolean isSection();
}
