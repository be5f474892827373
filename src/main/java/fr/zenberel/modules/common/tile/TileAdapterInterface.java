/*
 * Exposes the adapter's items so their tile sizes can be read.
 */
package fr.zenberel.modules.common.tile;

import java.util.List;

/**
 * Adapter laying out tiles in the grid.
 */
public interface TileAdapterInterface {

    List<? extends TileSizeInterface> getData();

}
