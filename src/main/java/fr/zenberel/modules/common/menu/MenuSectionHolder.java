/*
 * A menu entry marking a section header: it hands Config.FAKE_SOURCE to MenuHolder as its source
 * and answers true to isSection.
 */
package fr.zenberel.modules.common.menu;

import android.support.annotation.ColorInt;

import fr.zenberel.modules.common.config.Config;

/**
 * Menu section header. It opens no module, so it carries the placeholder source.
 */
public class MenuSectionHolder extends MenuHolder {

    public MenuSectionHolder(int id, String title, @ColorInt int colorDefault) {
        super(id, title, Config.FAKE_SOURCE, colorDefault);
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
