/*
 * Positions a menu image can take, parsed from their exact constant names.
 */
package fr.zenberel.modules.common.menu;

import android.support.annotation.NonNull;

public enum MenuImagePosition {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_RIGHT,
    BOTTOM_LEFT,
    CENTER;

    @NonNull
    public static MenuImagePosition fromName(String name) {
        // The match is exact and case-sensitive, so "center" or null falls back to TOP_LEFT.
        for (MenuImagePosition position : values()) {
            if (position.name().equals(name)) {
                return position;
            }
        }
        return TOP_LEFT;
    }
}
