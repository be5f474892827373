/*
 * Node of a category tree, with nested categories and items, refresh settings, list icon, map and
 * list display options and a sort order. Besides plain getters, it supplies dashboard tile sizes
 * and a list view mode, each with a fallback when the value is absent.
 */
package fr.zenberel.modules.dynamic.core.model;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zenberel.modules.common.dashboard.data.TileInterface;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.item.core.model.ViewType;
import fr.zenberel.modules.common.utils.ColorUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so any nested categories and items must also be serializable for a whole tree to
 * be serialized.
 */
public class Category implements Serializable, TileInterface {
    private long id;

    private String name;

    private boolean dynamic;

    private boolean refreshEnabled;
    /**
     * Stored as given; the unit is not set by this class.
     */
    private long refreshFrequency;
    private TileView tileView;

    private String listIconURL;

    @ColorInt
    private int listIconColor;

    private List<Category> categories;
    private List<Item> items;

    private boolean mapViewDefault;

    /**
     * Bound from the JSON key "view" rather than the field name.
     */
    @JsonProperty("view")
    private ViewType listMode;

    private SortType sort;

    public long getId() {
        return id;
    }

    @Override
    public @Nullable String getName() {
        return name;
    }

    public @Nullable SortType getSort() {
        return sort;
    }

    @Override
    public @Nullable TileView getTileView() {
        return tileView;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public long getRefreshFrequency() {
        return refreshFrequency;
    }

    public @Nullable List<Category> getCategories() {
        return categories;
    }

    public @Nullable String getListIconURL() {
        return listIconURL;
    }

    /**
     * Falls back to 12 when no tile view is set; getWidth uses the same default, so a category
     * without a tileView fills a 12 by 12 tile.
     */
    @Override
    public int getHeight() {
        return tileView != null ? tileView.getHeight() : 12;
    }

    @Override
    public int getWidth() {
        return tileView != null ? tileView.getWidth() : 12;
    }

    public @Nullable List<Item> getItems() {
        return items;
    }

    public boolean isMapViewDefault() {
        return mapViewDefault;
    }

    /**
     * Never null: a missing "view" value yields ViewType.LIST.
     */
    public @NonNull ViewType getListMode() {
        return listMode != null ? listMode : ViewType.LIST;
    }

    /**
     * Takes the colour as text and stores the int that ColorUtils.parseColor returns, so
     * getListIconColor gives a packed colour value rather than the original string.
     */
    public void setListIconColor(String string) {
        listIconColor = ColorUtils.parseColor(string);
    }

    @ColorInt
    public int getListIconColor() {
        return listIconColor;
    }
}
