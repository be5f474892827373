/*
 * Checks the favourites store kept through Hawk, starting each test from an emptied store. Items
 * are added, toggled and removed through the static manager, then membership and the listed items
 * are checked. The assertions fix these rules: a favourite is matched on its type and its id
 * together, an int id and its String form name the same entry, a second add of the same key keeps
 * the first name, an add with a null name is not kept, and toggle reports whether the entry is now
 * present.
 */
package fr.zenberel.modules.favourites;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.DynamicType;
import fr.zenberel.modules.favourites.core.FavoriteItem;
import fr.zenberel.modules.favourites.core.FavoriteUserPreferenceManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Favourites are kept by type and id, across the String and long forms of the id.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteUserPreferenceManagerTest {

    @Before
    public void init() {
        // Hawk must be built before any manager call touches storage; deleteAll then drops
        // whatever an earlier test stored, so counts below start from zero.
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        Hawk.deleteAll();
    }

    @Test
    public void addAndRemoveByTypeAndId() {
        FavoriteUserPreferenceManager.add(DynamicType.ARTICLE_SIMPLE, 42, "Lodge");
        // Same type and the same id in String form: this must not make a second entry, which is
        // why the list below still holds one item, named "Lodge" and not "Lodge again".
        FavoriteUserPreferenceManager.add(DynamicType.ARTICLE_SIMPLE, "42", "Lodge again");
        // With a null name this add is dropped, as the CONTACT check below shows.
        FavoriteUserPreferenceManager.add(DynamicType.CONTACT, "7", null);

        assertTrue(FavoriteUserPreferenceManager.contains(DynamicType.ARTICLE_SIMPLE, "42"));
        // The same id under another article type is a different favourite.
        assertFalse(FavoriteUserPreferenceManager.contains(DynamicType.ARTICLE_COMPLEXE, 42));
        assertFalse(FavoriteUserPreferenceManager.contains(DynamicType.CONTACT, 7));
        List<FavoriteItem> items = FavoriteUserPreferenceManager.getFavoriteItems();
        assertEquals(1, items.size());
        assertEquals("Lodge", items.get(0).name);

        // Removing under the wrong type must leave the ARTICLE_SIMPLE entry untouched.
        FavoriteUserPreferenceManager.remove(DynamicType.ARTICLE_COMPLEXE, 42);
        assertTrue(FavoriteUserPreferenceManager.contains(DynamicType.ARTICLE_SIMPLE, 42));
        FavoriteUserPreferenceManager.remove(DynamicType.ARTICLE_SIMPLE, 42);
        assertFalse(FavoriteUserPreferenceManager.contains(DynamicType.ARTICLE_SIMPLE, 42));
    }

    @Test
    public void toggleAddsThenRemoves() {
        // toggle returns true when it adds; the id "3/12" is kept and matched as given.
        assertTrue(FavoriteUserPreferenceManager.toggle(DynamicType.SLOPE, "3/12", "Blue run"));
        // Added with an int id, this entry is found further down through the String "12".
        assertTrue(FavoriteUserPreferenceManager.toggle(DynamicType.ARTICLE, 12, "Other"));
        assertTrue(FavoriteUserPreferenceManager.contains(DynamicType.SLOPE, "3/12"));
        // A second toggle on the same key removes it and returns false.
        assertFalse(FavoriteUserPreferenceManager.toggle(DynamicType.SLOPE, "3/12", "Blue run"));
        assertFalse(FavoriteUserPreferenceManager.contains(DynamicType.SLOPE, "3/12"));
        assertTrue(FavoriteUserPreferenceManager.contains(DynamicType.ARTICLE, "12"));
        // A null type yields false and stores nothing.
        assertFalse(FavoriteUserPreferenceManager.toggle(null, "1", "x"));
    }
}
