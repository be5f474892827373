/*
 * Pairs a MenuHolder with the view type its source's factory reports, computed once here so that
 * getItemViewType and onCreateViewHolder don't ask the factory again.
 */
package fr.zenberel.modules.menu.ui;

import android.support.annotation.NonNull;

import fr.zenberel.modules.common.menu.MenuHolder;

class MenuWrapper {

    private final MenuHolder configHolder;
    private final int viewType;

    MenuWrapper(@NonNull MenuHolder holder) {
        configHolder = holder;
        viewType = holder.getSource().getFactory().getMenuViewType(holder);
    }

    @NonNull
    public MenuHolder getHolder() {
        return configHolder;
    }

    public int getViewType() {
        return viewType;
    }
}
