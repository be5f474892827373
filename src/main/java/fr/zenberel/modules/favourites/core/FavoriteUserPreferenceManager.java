/*
 * Keeps the user's favourites as one list of FavoriteItem in Hawk storage under the key
 * "favorite". Every change reads the whole list, edits it in memory and writes the whole list
 * back. The long-id overloads turn the id into its decimal string, so id 42 and "42" address the
 * same entry.
 */
package fr.zenberel.modules.favourites.core;

import android.support.annotation.Nullable;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.DynamicType;
import fr.zenberel.modules.common.config.AppConfig;
import fr.zenberel.modules.common.config.Config;

import java.util.ArrayList;

public class FavoriteUserPreferenceManager {
    private static final String FAVORITE_KEY = "favorite";

    /**
     * Any null argument makes this a no-op. An item already present is not added twice, and in
     * that case nothing is written.
     */
    public static void add(@Nullable DynamicType type, @Nullable String id, @Nullable String name) {
        if (type == null || id == null || name == null) {
            return;
        }

        ArrayList<FavoriteItem> items = getFavoriteItems();

        if (items == null) {
            items = new ArrayList<>();
        }

        FavoriteItem item = new FavoriteItem(id, name, type);

        if (!items.contains(item)) {
            items.add(item);

            Hawk.put(FAVORITE_KEY, items);
        }
    }

    public static void add(@Nullable DynamicType type, long id, @Nullable String name) {
        add(type, String.valueOf(id), name);
    }

    public static void remove(@Nullable DynamicType type, String id) {
        ArrayList<FavoriteItem> items = getFavoriteItems();

        if (items != null) {
            // The probe item has a null name, so it matches a stored entry only if FavoriteItem
            // equality ignores the name. The list is rewritten even when nothing was removed.
            items.remove(new FavoriteItem(id, null, type));

            Hawk.put(FAVORITE_KEY, items);
        }
    }

    public static void remove(@Nullable DynamicType type, long id) {
        remove(type, String.valueOf(id));
    }

    public static boolean contains(@Nullable DynamicType type, long id) {
        return contains(type, String.valueOf(id));
    }

    public static boolean contains(@Nullable DynamicType type, String id) {
        if (id == null || type == null) {
            return false;
        }

        ArrayList<FavoriteItem> items = getFavoriteItems();

        return items != null && items.contains(new FavoriteItem(id, null, type));
    }

    /**
     * Returns true when the item was added. Returns false when it was removed, and also false when
     * an argument is null and nothing changed.
     */
    public static boolean toggle(@Nullable DynamicType type, String id, @Nullable String name){
        if (type == null || id == null || name == null) {
            return false;
        }

        ArrayList<FavoriteItem> items = getFavoriteItems();

        if (items == null) {
            items = new ArrayList<>();
        }

        FavoriteItem item = new FavoriteItem(id, name, type);

        if (!items.contains(item)) {
            items.add(item);

            Hawk.put(FAVORITE_KEY, items);

            return true;
        } else {
            items.remove(item);

            Hawk.put(FAVORITE_KEY, items);

            return false;
        }
    }

    public static boolean toggle(@Nullable DynamicType type, long id, @Nullable String name){
        return toggle(type, String.valueOf(id), name);
    }

    @Nullable
    public static ArrayList<FavoriteItem> getFavoriteItems() {
        // An empty new list is the default when nothing has been stored yet.
        return Hawk.get(FAVORITE_KEY, new ArrayList<FavoriteItem>());
    }

    public static boolean isSupported() {
        // Favourites are reported as unsupported when no app config is loaded.
        AppConfig appConfig = Config.getInstance().getAppConfig();

        return appConfig != null && appConfig.isFavoriteSupport();
    }
}
