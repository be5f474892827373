/*
 * Keeps named sets of numeric ids in Hawk storage, one set per preference tag, which subclasses
 * add to, test and remove from. Ids are normalised through Long, so "007" and "7" are the same
 * entry. A null or non-numeric id throws NumberFormatException.
 */
package fr.zenberel.modules.common.utils;

import com.orhanobut.hawk.Hawk;

import java.util.HashSet;
import java.util.Set;

public abstract class UserPreferencesManager {

    /**
     * A tag with nothing stored yields a new empty set.
     */
    protected Set<String> getIdentifiers(String preferenceTag) {
        return Hawk.get(preferenceTag, new HashSet<String>());
    }

    protected boolean contains(String preferenceTag, String id) {
        return getIdentifiers(preferenceTag).contains(Long.valueOf(id).toString());
    }

    protected void add(String preferenceTag, String id) {
        // Add and remove read the stored set again and write it back whole, and they skip the
        // write when nothing would change.
        if (!contains(preferenceTag, id)) {
            Set<String> ids = getIdentifiers(preferenceTag);
            ids.add(Long.valueOf(id).toString());
            putIdsStringToUserPreferences(preferenceTag, ids);
        }
    }

    protected void remove(String preferenceTag, String id) {
        if (contains(preferenceTag, id)) {
            Set<String> ids = getIdentifiers(preferenceTag);
            ids.remove(Long.valueOf(id).toString());
            putIdsStringToUserPreferences(preferenceTag, ids);
        }
    }

    /**
     * Deletes the whole set for the tag, not a single id.
     */
    protected void remove(String preferenceTag) {
        Hawk.delete(preferenceTag);
    }

    protected void putIdsStringToUserPreferences(String preferenceTag, Set<String> ids){
        Hawk.put(preferenceTag, ids);
    }

}
