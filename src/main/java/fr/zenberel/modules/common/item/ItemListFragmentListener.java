/*
 * Receives the chosen item along with its category id.
 */
package fr.zenberel.modules.common.item;

import fr.zenberel.modules.common.item.core.model.BaseItem;

public interface ItemListFragmentListener {
    void onItemSelected(BaseItem item, String categoryId);
}
