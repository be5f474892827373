/*
 * Callback a screen uses to ask its host to open the module described by a Source.
 */
package fr.zenberel.modules.common.navigation;

import android.support.annotation.Nullable;

import fr.zenberel.modules.common.config.Source;

public interface NavigationListener {

    /**
     * Launch a new module
     */
    void startModule(@Nullable Source source, boolean cleanStack);
}
