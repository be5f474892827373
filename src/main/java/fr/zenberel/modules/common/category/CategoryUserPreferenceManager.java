package fr.zenberel.modules.common.category;

import fr.zenberel.modules.common.category.core.model.BaseCategory;
import fr.zenberel.modules.common.utils.UserPreferencesManager;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.androidannotations.annotations.EBean;

@EBean
public class CategoryUserPreferenceManager extends UserPreferencesManager {
    /**
     * Each picker gets its own preference key, built from this pattern with the picker number,
     * e.g. picker 3 gives "category.picker.3".
     */
    private static final String CATEGORY_PICKER_PREF = "category.picker.%d";

    /**
     * add a category id
     *
     * @param categoryId the category whose id is added
     */
    public void add(long picker, BaseCategory categoryId) {
        // Locale.US keeps the number in ASCII digits, so the key stays the same whatever the
        // device locale is.
        add(String.format(Locale.US, CATEGORY_PICKER_PREF, picker), categoryId.getId());
    }

    /**
     * Removes all saved ids and adds the given new ones
     *
     * @param categories list of new categories
     */
    public void replaceAll(long picker, List<BaseCategory> categories) {
        // The stored set is emptied before adding, so ids that are not in the given list do not
        // survive; an empty list leaves the picker with no ids.
        removeAllCategories(picker);

        for (BaseCategory category : categories) {
            add(picker, category);
        }
    }

    /**
     * Removes all categories ids
     */
    public void removeAllCategories(long picker) {
        putIdsStringToUserPreferences(String.format(Locale.US, CATEGORY_PICKER_PREF, picker), new HashSet<String>());
    }

    /**
     * Check if a category id exist in the user preferences
     *
     * @param category the category whose id is looked up
     * @return true if this identifier is in this preference
     */
    public boolean contains(long picker, BaseCategory category) {
        return contains(String.format(Locale.US, CATEGORY_PICKER_PREF, picker), category.getId());
    }

    /**
     * Returns all the {@link BaseCategory} identifiers
     *
     * @return all the {@link BaseCategory} identifiers
     */
    public Set<String> getCategoriesIdentifiers(long picker) {
        return getIdentifiers(String.format(Locale.US, CATEGORY_PICKER_PREF, picker));
    }

    /**
     * Returns true if there is no {@link BaseCategory} identifiers
     *
     * @return true if there is no {@link BaseCategory} identifiers
     */
    public boolean isCategoriesIdentifiersEmpty(long picker) {
        // Same key as the other methods, so this is true after removeAllCategories or when nothing
        // has been stored for this picker.
        return getIdentifiers(String.format(Locale.US, CATEGORY_PICKER_PREF, picker)).size() == 0;
    }
}
