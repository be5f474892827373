package fr.zenberel.modules.common.dashboard.helper;

/**
 * View holder told when its item is picked up and released by {@link SimpleItemTouchHelperCallback}.
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Called when the item starts being dragged.
     */
    void onItemSelected();

    /**
     * Called when the drag ends and the view is cleared.
     */
    void onItemClear();

}
