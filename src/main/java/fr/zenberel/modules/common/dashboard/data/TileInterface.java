/*
 * A sized tile with an optional name and its view configuration, as rendered by StaticTileAdapter.
 */
package fr.zenberel.modules.common.dashboard.data;

import android.support.annotation.Nullable;

import fr.zenberel.modules.common.tile.TileSizeInterface;

public interface TileInterface extends TileSizeInterface {

  @Nullable
  String getName();

  TileView getTileView();

}
