package fr.zenberel.modules.common.dashboard.helper;

/**
 * Adapter told about drag and drop moves by {@link SimpleItemTouchHelperCallback}.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Called each time a dragged item passes over another one.
     *
     * @return true if the move was handled
     */
    boolean onItemMove(int fromPosition, int toPosition);

}
