/*
 * Root of a category tree as returned by the tree request, adding its own item list, map zones
 * with a label, a default zone id and a map-view flag. Two depth-first searches walk the nested
 * categories below this node. One finds the parent of a given category by identity, the other
 * finds a descendant by id.
 */
package fr.zenberel.modules.dynamic.core.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

public class CategoryScreen extends Category {

    /**
     * Hides Category.items: getItems below returns this list, not the inherited one.
     */
    private List<Item> items;
    private List<Zone> zones;
    private String zonesLabel;

    private boolean enableMapView;

    private int defaultZoneId;

    public boolean isEnableMapView() {
        return enableMapView;
    }

    @Override
    public @Nullable List<Item> getItems() {
        return items;
    }

    public @Nullable List<Zone> getZones() {
        return zones;
    }

    public @Nullable String getZonesLabel() {
        return zonesLabel;
    }

    public int getDefaultZoneId() {
        return defaultZoneId;
    }

    /**
     * Returns null for a null argument or for this root itself. When the target is a direct child
     * of the root, the root is returned.
     */
    public @Nullable Category getParentCategory(final @Nullable Category category) {
        if (category != null && category != this) {
            return recursiveGetParent(this, category);
        } else {
            return null;
        }
    }

    /**
     * Compares by reference, not by id, so only the very instance stored in the tree is found. For
     * example, with root R → A → B, searching B checks A (no match), then recurses into A, where B
     * matches and A is returned.
     */
    private @Nullable Category recursiveGetParent(final @NonNull Category current, final @NonNull Category category) {
        if (current.getCategories() != null) {
            for (Category subCategory : current.getCategories()) {
                if (subCategory == category) {
                    return current;
                }

                final Category targetCategory = recursiveGetParent(subCategory, category);
                if (targetCategory != null) {
                    return targetCategory;
                }

            }
        }
        return null;
    }

    /**
     * Only descendants are searched, never this node itself. When ids repeat, the first match in
     * depth-first, pre-order traversal wins.
     */
    public @Nullable Category getCategory(final long id) {
        return recursiveGetCategory(this, id);
    }

    private @Nullable Category recursiveGetCategory(final @NonNull Category current, final long categoryId) {
        if (current.getCategories() != null) {
            for (Category subCategory : current.getCategories()) {
                if (subCategory.getId() == categoryId) {
                    return subCategory;
                }

                final Category targetCategory = recursiveGetCategory(subCategory, categoryId);
                if (targetCategory != null) {
                    return targetCategory;
                }

            }
        }
        return null;
    }
}
