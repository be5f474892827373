/*
 * Holds one favourite as an immutable set of fields. equals and hashCode both use only type and
 * id, so the item behaves the same as a key in hash collections and in list lookups.
 */
package fr.zenberel.modules.favourites.core;

import android.support.annotation.Nullable;

import fr.zenberel.modules.common.DynamicType;

/**
 * One stored favourite. Two favourites are the same when their type and id match: the name is
 * only shown, so remove and contains can probe with a null name.
 */
public class FavoriteItem {
    public final String id;
    @Nullable
    public final String name;
    public final DynamicType type;

    public FavoriteItem(String id, @Nullable String name, DynamicType type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FavoriteItem)) {
            return false;
        }
        FavoriteItem other = (FavoriteItem) o;
        // type is compared with ==, so two items match only when they hold the very same type
        // instance. A null id equals only another null id.
        return type == other.type && (id == null ? other.id == null : id.equals(other.id));
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields that equals reads, so equal items always hash alike. For
        // example, a null id and a null type give 31 * 0 + 0 = 0.
        return 31 * (id == null ? 0 : id.hashCode()) + (type == null ? 0 : type.hashCode());
    }
}
