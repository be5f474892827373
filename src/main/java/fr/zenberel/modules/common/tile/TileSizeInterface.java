/*
 * Two getters an item implements to report its tile footprint.
 */
package fr.zenberel.modules.common.tile;

/**
 * Size of a tile, in grid spans.
 */
public interface TileSizeInterface {

    int getWidth();

    int getHeight();

}
