/*
 * Orders screens so that those at the start position come first and those that are null or have no
 * position go last; any other pair is ordered by the difference of their hash codes.
 */
package fr.zenberel.modules.survey.core.model;

import android.support.annotation.Nullable;

import java.util.Comparator;

/**
 * Comparator of {@link Screen}.
 */
public class ScreenComparator implements Comparator<Screen> {

    @Override
    public int compare(@Nullable Screen lhs, @Nullable Screen rhs) {
        if (lhs == null || lhs.getPosition() == null) {
            return 1;
        } else if (rhs == null || rhs.getPosition() == null) {
            return -1;
        } else if (lhs.getPosition().equals(Screen.POSITION_START)) {
            return -1;
        } else if (rhs.getPosition().equals(Screen.POSITION_START)) {
            return 1;
        }
        return lhs.hashCode() - rhs.hashCode();
    }

}
