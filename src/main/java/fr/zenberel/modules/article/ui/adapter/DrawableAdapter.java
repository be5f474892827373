/*
 * Shows a list of drawable resource ids as a RecyclerView grid, one image view per item,
 * optionally tinted with the theme's article subtitle color. The item count and images follow the
 * list passed to the constructor.
 */
package fr.zenberel.modules.article.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;

import java.util.List;

public class DrawableAdapter extends RecyclerView.Adapter<DrawableAdapter.ViewHolder> {

    private final List<Integer> drawables;

    private final boolean tintDrawables;

    public DrawableAdapter(List<Integer> drawables, boolean tintDrawables) {
        this.drawables = drawables;
        this.tintDrawables = tintDrawables;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.lp_article_grid_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(drawables.get(position));
        if (tintDrawables) {
            // The color is resolved from a theme attribute on each bind, so it follows the
            // context's current theme.
            DrawableUtils.applyColorToImageView(
                    ResourceUtil.getColor(holder.itemView.getContext(), R.attr.zenberel_style_article_subtitle_color),
                    (ImageView) holder.itemView);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list given at construction; items added to that list later show up only after
        // the adapter is notified.
        return drawables.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView) {
            super(itemView);
        }

    }
}
