package fr.zenberel.modules.common.config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.BaseModuleFactory;

/**
 * One source of modules; the factory builds the modules and maxTiles limits how many tiles each
 * dashboard may hold.
 */
public class Source extends ConfigArray{

    final static String SOURCE_ARG = "source";

    private final long id;
    private final BaseModuleFactory factory;
    private final String name;
    private boolean customizable = false;
    /**
     * By default a source is not customizable and allows one tile per dashboard.
     */
    private int maxTiles = 1;

    /**
     * Configuration of a source
     * @param id id of the source
     * @param factory factory of module for this source
     * @param name name of the source
     */
    public Source(long id, @NonNull BaseModuleFactory factory, @Nullable String name) {
        this.id = id;
        this.factory = factory;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public
    @Nullable
    String getName() {
        return name;
    }

    @NonNull
    public BaseModuleFactory getFactory() {
        return factory;
    }

    /**
     * @return {@code true} if tiles from this sources can be duplicated and customize, otherwise {@code false}
     */
    public boolean isCustomizable() {
        return customizable;
    }

    public void setCustomizable(boolean customizable) {
        this.customizable = customizable;
    }

    /**
     * @return Max number of tiles user can add by dashboard for this source
     */
    public int getMaxTiles() {
        return maxTiles;
    }

    public void setMaxTiles(int maxTiles) {
        this.maxTiles = maxTiles;
    }

}
