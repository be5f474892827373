/*
 * Menu display modes known to the app, each tied to the string value the web service sends.
 */
package fr.zenberel.modules.common.config;

import fr.zenberel.modules.common.utils.EnumFromWS;

/**
 * How the menu is displayed, read from the menus displayType attribute.
 */
public enum MenuDisplayType implements EnumFromWS {
    SLIDE_LEFT("SLIDE_LEFT"),
    ;

    /**
     * This matches the constant name, but being separate, renaming the constant does not change
     * the value read.
     */
    private final String key;

    MenuDisplayType(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}
