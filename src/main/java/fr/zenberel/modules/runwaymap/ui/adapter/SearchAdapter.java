/*
 * Lists map search results, each either a Slope or else a ComplexArticle paired with its gallery
 * category. Each row highlights the current query text and shows a favourite star. Tapping the
 * star toggles the favourite and redraws the row, while a tap elsewhere passes the position to
 * fireOnClick. Slope favourites are keyed through MapData, so a slope without an element type
 * cannot be starred.
 */
package fr.zenberel.modules.runwaymap.ui.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.components.runwaymap.MapData;
import fr.zenberel.components.runwaymap.model.Slope;
import fr.zenberel.modules.common.DynamicType;
import fr.zenberel.modules.common.item.core.model.ComplexArticle;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.favourites.core.FavoriteUserPreferenceManager;
import fr.zenberel.modules.runwaymap.R;
import fr.zenberel.modules.runwaymap.ui.RunwayMapFragment;

public class SearchAdapter extends ArrayListRecyclerAdapter<RunwayMapFragment.ItemSearch, SearchAdapter.ViewHolder> {

    /**
     * Passed to StringUtils.selectText for titles and subtitles; setting it does not rebind rows
     * by itself.
     */
    private String boldText;

    private final MapData mapData;

    public SearchAdapter(MapData mapData) {
        this.mapData = mapData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_runway_search_item, parent, false));
    }

    public void setBoldText(String boldText) {
        this.boldText = boldText;
    }

    @Override
    public void onBindViewHolder(SearchAdapter.ViewHolder holder, int position) {
        RunwayMapFragment.ItemSearch item = getItem(position);
        int favResId;

        if (item.obj instanceof Slope) {
            Slope slope = (Slope) item.obj;

            Slope.setWayImageView(slope, holder.icon, true);
            holder.title.setText(StringUtils.selectText(slope.getName(), boldText));
            holder.subTitle.setText(StringUtils.selectText(slope.getSector(), boldText));

            // A slope's favourite key is the model id MapData derives from its uuid and element
            // type; with no element type there is no key and the star stays empty.
            favResId = (slope.getElementType() != null)
                && FavoriteUserPreferenceManager.contains(DynamicType.SLOPE, mapData.getModelId(slope.getUuid(), slope.getElementType()))
                ? R.drawable.lp_common_favorite_full : R.drawable.lp_common_favorite_empty;
        } else {
            // Any result that is not a Slope is cast to ComplexArticle.
            ComplexArticle complexArticle = (ComplexArticle) item.obj;

            Picasso.get().load(item.category.getCarouselUrl()).into(holder.icon);
            // The category icon sits on a rounded square tinted with the category colour.
            Drawable drawable = DrawableUtils.getTintedDrawable(ResourcesCompat.getDrawable(holder.icon.getResources(), R.drawable.lp_runway_round_square_background, null), item.category.getBgColor());
            holder.icon.setBackground(drawable);

            holder.title.setText(StringUtils.selectText(complexArticle.getName(), boldText));
            // Cleared because holders are recycled and may still show a slope's sector.
            holder.subTitle.setText("");

            favResId = FavoriteUserPreferenceManager.contains(complexArticle.getType(), complexArticle.getId())
                ? R.drawable.lp_common_favorite_full : R.drawable.lp_common_favorite_empty;

        }

        holder.favorite.setImageResource(favResId);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView icon;
        final TextView title;
        final TextView subTitle;
        final ImageView favorite;

        ViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            subTitle = itemView.findViewById(R.id.subTitle);
            favorite = itemView.findViewById(R.id.favorite);

            itemView.setOnClickListener(this);
            // The star is hidden when favourites are unsupported; this is set once per holder, not
            // on each bind.
            favorite.setVisibility(FavoriteUserPreferenceManager.isSupported() ? View.VISIBLE : View.GONE);
            favorite.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();

            // Also rejects NO_POSITION, which is -1.
            if (position >= 0) {
                RunwayMapFragment.ItemSearch item = getItem(position);

                // The star has its own listener, so v tells a star tap from a tap on the rest of
                // the row.
                if (v == favorite) {
                    if (item.obj instanceof Slope) {
                        Slope slope = (Slope) item.obj;

                        // Same element type rule as binding: with no model id there is nothing to
                        // toggle.
                        if (slope.getElementType() != null) {
                            FavoriteUserPreferenceManager.toggle(DynamicType.SLOPE, mapData.getModelId(slope.getUuid(), slope.getElementType()), slope.getName());
                        }
                    } else {
                        ComplexArticle complexArticle = (ComplexArticle) item.obj;
                        FavoriteUserPreferenceManager.toggle(complexArticle.getType(), complexArticle.getId(), complexArticle.getName());
                    }

                    // Rebinds the row so the star matches the toggled state.
                    notifyItemChanged(position);
                } else {
                    // Any other tap is reported through the inherited fireOnClick.
                    fireOnClick(position);
                }
            }
        }
    }
}
