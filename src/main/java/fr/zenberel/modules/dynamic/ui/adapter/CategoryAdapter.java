/*
 * Shows categories in a RecyclerView list, each row with the category name and an icon. When a
 * category has an icon URL, Picasso loads it tinted with the category's list color and resized to
 * the common list icon size, with a generated letter drawable as the placeholder; otherwise the
 * letter drawable is shown directly. Letter drawables are shared through a weak map keyed by
 * letter and color, and a row click passes the adapter position to fireOnClick.
 */
package fr.zenberel.modules.dynamic.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.PicassoUtil;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.ui.component.CategoryIconDrawable;

import java.util.Map;
import java.util.WeakHashMap;

public class CategoryAdapter extends ArrayListRecyclerAdapter<Category, CategoryAdapter.ViewHolder> {

    /**
     * Weak keys let unused letter drawables be collected; a key may be dropped soon after binding.
     */
    private final Map<String, Drawable> drawables = new WeakHashMap<>();

    @Override
    public CategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_dynamic_category_item, parent, false);
        return new CategoryAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CategoryAdapter.ViewHolder holder, int position) {
        final Category category = getItem(position);

        holder.name.setText(category.getName());

        // The letter drawable is built before the branch because both paths need it: as Picasso's
        // placeholder while the remote icon loads, or as the final image when there is no URL. It
        // is null when the name is null or empty.
        final Drawable defaultDrawable = getLetterDrawable(holder.icon.getContext(), category.getName(), category.getListIconColor());
        if (StringUtils.hasLength(category.getListIconURL())) {
            final Picasso picasso = Picasso.get();
            picasso.load(category.getListIconURL())
                   .transform(PicassoUtil.tintTransformation(category.getListIconColor()))
                   .resizeDimen(R.dimen.lp_common_list_item_icon_size, R.dimen.lp_common_list_item_icon_size)
                   .placeholder(defaultDrawable)
                   .centerInside()
                   .into(holder.icon);
        } else {
            // Cancelling matters because holders are recycled: a load started for an earlier
            // category bound to this ImageView could finish later and replace the letter drawable.
            Picasso.get().cancelRequest(holder.icon);
            holder.icon.setImageDrawable(defaultDrawable);
        }
    }

    /**
     * Returns null for a null or empty text; otherwise it reuses or creates a CategoryIconDrawable
     * for the first character after trimming. The whole lookup and insert runs under the map's
     * lock because WeakHashMap is not synchronized.
     */
    private Drawable getLetterDrawable(final Context context, final @Nullable String text, @ColorInt final int backgroundColor) {
        synchronized (drawables) {
            if (StringUtils.isEmpty(text)) {
                return null;
            }

            // The cache is keyed by first character and color, so two categories starting with the
            // same letter keep their own colors.
            final Character c = text.trim().charAt(0);
            // For example, a name " Bars" with color -65536 is trimmed to "Bars" and gives the key
            // "B#-65536".
            final String key = c + "#" + backgroundColor;
            Drawable drawable = drawables.get(key);
            if (drawable == null) {
                drawable = new CategoryIconDrawable(context, c, backgroundColor).textSizeRes(R.dimen.lp_dynamic_category_item_title_textSize)
                                                                                .sizeRes(R.dimen.lp_dynamic_category_item_iconSize);
                drawables.put(key, drawable);
            }
            return drawable;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView icon;
        public final TextView name;

        ViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition accounts for pending adapter changes, so the click maps to the
            // item currently at that position.
            fireOnClick(getAdapterPosition());
        }
    }
}
