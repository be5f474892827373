/*
 * Shows TileInterface items as fixed-size tiles in a RecyclerView, using a single view type.
 * Binding reads each item's TileView to set the tile height, the name label or text box, the icon,
 * and either a background image or a colour. TileSpanSizeLookup gives a GridLayoutManager each
 * tile's width in columns. Each view holder reports clicks by adapter position through
 * fireOnClick.
 */
package fr.zenberel.modules.common.dashboard.data;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.RequestCreator;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.tile.TileAdapterInterface;
import fr.zenberel.modules.common.tile.TileUtil;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.List;

/**
 * Adapter for static tiles
 */
public class StaticTileAdapter<D extends TileInterface> extends ArrayListRecyclerAdapter<D, StaticTileAdapter.StaticTileViewHolder> implements TileAdapterInterface {

  private static final int STATIC_TILE = 1;
  private final int padding;

  private TileSpanSizeLookup spanSizeLookup;

  public StaticTileAdapter(int padding) {
    this.padding = padding;
    spanSizeLookup = new TileSpanSizeLookup();
  }

  @Override
  public List<? extends TileInterface> getData() {
    return getItems();
  }

  @NonNull
  @Override
  public StaticTileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_common_static_tile, parent, false);
    return new StaticTileViewHolder(itemView);
  }

  protected void setTileSize(View itemView, TileView tileView) {
    // The integer division runs first. Example: 1080 px over 12 columns is 90; times a height of 6
    // is 540; less twice a padding of 8 is 524.
    int tileHeight = itemView.getContext().getResources().getDisplayMetrics().widthPixels / TileUtil.getColumnsNumber(itemView.getContext()) * tileView.getHeight() - 2 * padding;
    itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tileHeight));
  }

  @Override
  public void onBindViewHolder(StaticTileAdapter.StaticTileViewHolder holder, int position) {
    TileInterface tile = getItem(position);
    TileView tileView = tile.getTileView();

    // A tile with no view configuration is not bound at all, and the holder keeps its current
    // contents.
    if (tileView != null) {
      setTileSize(holder.itemView, tileView);

      // Configure label
      if (tileView.getLabelType() == TileView.LabelType.NAME) {
        holder.name.setText(tile.getName());
        holder.name.setTextColor(tileView.getTextColor());
        holder.name.setVisibility(View.VISIBLE);
      } else {
        holder.name.setVisibility(View.GONE);
      }

      // Configure text box
      if (tileView.getLabelType() == TileView.LabelType.TEXTBOX && StringUtils.hasLength(tile.getName())) {
        holder.cartridge.setText(tile.getName());
        holder.cartridge.setTextColor(tileView.getTextColor());
        holder.cartridge.setVisibility(View.VISIBLE);
      } else {
        holder.cartridge.setVisibility(View.GONE);
      }

      RequestCreator icon = tile.getTileView().getIcon() == null ? null : tile.getTileView().getIcon().load(holder.icon.getContext(), true);
      if (icon != null) {
        holder.icon.setVisibility(View.VISIBLE);
        icon.noFade().into(holder.icon);
      } else {
        holder.icon.setVisibility(View.GONE);
      }

      RequestCreator backgroundImage = tile.getTileView().getBackgroundImage() == null ? null : tile.getTileView().getBackgroundImage().load(holder.icon.getContext(), false);
      // Making the item background transparent lets the image show; without an image, the
      // configured colour is used instead.
      if (backgroundImage != null) {
        holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        holder.backgroundImage.setVisibility(View.VISIBLE);
        backgroundImage.noFade().fit().centerCrop().into(holder.backgroundImage);
      } else {
        holder.backgroundImage.setVisibility(View.GONE);
        holder.itemView.setBackgroundColor(tileView.getBackgroundColor());
      }
    }
  }

  public TileSpanSizeLookup getSpanSizeLookup() {
    return spanSizeLookup;
  }

  @Override
  public int getItemViewType(int position) {
    return STATIC_TILE;
  }

  @SuppressWarnings("WeakerAccess")
  public class StaticTileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final TextView name;
    public final TextView cartridge;
    public final ImageView icon;
    public final ImageView backgroundImage;

    public StaticTileViewHolder(View itemView) {
      super(itemView);

      name = (TextView) itemView.findViewById(R.id.name);
      cartridge = (TextView) itemView.findViewById(R.id.cartridge);
      icon = (ImageView) itemView.findViewById(R.id.icon);
      backgroundImage = (ImageView) itemView.findViewById(R.id.background_image);

      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      // Reports the holder's current adapter position rather than the position it was bound at.
      fireOnClick(getAdapterPosition());
    }
  }

  /**
   * The span is the item's width; any failure, such as a position out of range, falls back to
   * TileUtil.MAX_SIZE.
   */
  private class TileSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    @Override
    public int getSpanSize(int position) {
      try {
        return getItem(position).getWidth();
      } catch (Throwable t) {
        return TileUtil.MAX_SIZE;
      }
    }
  }

}
