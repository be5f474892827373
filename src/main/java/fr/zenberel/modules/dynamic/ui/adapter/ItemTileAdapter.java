/*
 * Tile adapter for Item values that passes the flash sequence duration, in milliseconds, straight
 * to StaticTileAdapter.
 */
package fr.zenberel.modules.dynamic.ui.adapter;

import fr.zenberel.modules.common.dashboard.data.StaticTileAdapter;
import fr.zenberel.modules.dynamic.core.model.Item;

public class ItemTileAdapter
        extends StaticTileAdapter<Item> {

    public ItemTileAdapter(int flashSequenceMillis) {
        super(flashSequenceMillis);
    }

}
