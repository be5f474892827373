/*
 * Callbacks to select a category, with a nav flag, or to go to the parent category.
 */
package fr.zenberel.modules.dynamic.ui;

import fr.zenberel.modules.dynamic.core.model.Category;

public interface OnCategoryChange {

    void selectCategory(Category category, boolean nav);

    void gotoParentCategory();
}
