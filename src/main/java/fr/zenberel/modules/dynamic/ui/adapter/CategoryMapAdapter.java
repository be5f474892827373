/*
 * Lists categories for the map screen, choosing which level of the category tree to show from the
 * category the caller passes in. setData fills the list with that category's children or, for a
 * leaf, with its siblings under the parent found through the CategoryScreen, and remembers the
 * leaf so its row is highlighted. Each row shows the name, a remote icon or a tinted location
 * pointer, and a chevron on categories that have children. A row click passes the adapter position
 * to fireOnClick.
 */
package fr.zenberel.modules.dynamic.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.PicassoUtil;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.CategoryScreen;

import java.util.List;

public class CategoryMapAdapter extends ArrayListRecyclerAdapter<Category, CategoryMapAdapter.ViewHolder> {

    /**
     * Set only when a leaf is shown among its siblings. Binding compares it by reference, so a row
     * is highlighted only if it holds this very instance.
     */
    @Nullable
    private Category selectedCategory;

    /**
     * Three outcomes: a category with children shows those children with no highlight; a leaf
     * whose parent, looked up in the screen, has children shows the siblings with the leaf
     * highlighted; every other case, including either argument being null, empties the list and
     * clears the selection.
     */
    public void setData(final @Nullable CategoryScreen currentCategoriesScreen, final @Nullable Category category) {
        if (currentCategoriesScreen == null || category == null) {
            selectedCategory = null;
            super.clear();
            return;
        }

        final List<Category> sortedCategories;
        if (CollectionUtils.hasItems(category.getCategories())) {
            selectedCategory = null;
            sortedCategories = category.getCategories();
        } else {
            final Category parentCategory = currentCategoriesScreen.getParentCategory(category);
            if (parentCategory != null && CollectionUtils.hasItems(parentCategory.getCategories())) {
                // a leaf category is highlighted among its siblings
                selectedCategory = category;
                sortedCategories = parentCategory.getCategories();
            } else {
                selectedCategory = null;
                clear();
                return;
            }
        }
        replaceAll(sortedCategories);
    }

    @Override
    public CategoryMapAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_dynamic_map_list_category, parent, false);
        return new CategoryMapAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CategoryMapAdapter.ViewHolder holder, int position) {
        final Category category = getItem(position);

        holder.name.setText(category.getName());

        final Context context = holder.icon.getContext();
        // The location pointer is tinted with the category color and serves as the placeholder
        // while loading, or as the icon itself when there is no URL.
        final Drawable defaultDrawable = DrawableUtils.getTintedDrawable(ContextCompat.getDrawable(context, R.drawable.lp_common_location_pointer),
                                                                         category.getListIconColor());
        if (StringUtils.hasLength(category.getListIconURL())) {
            final Picasso picasso = Picasso.get();
            // onlyScaleDown keeps images smaller than the list icon size at their own size instead
            // of enlarging them, and centerInside keeps the whole image visible within that box.
            picasso.load(category.getListIconURL())
                   .transform(PicassoUtil.tintTransformation(category.getListIconColor()))
                   .resizeDimen(R.dimen.lp_common_list_item_icon_size, R.dimen.lp_common_list_item_icon_size)
                   .onlyScaleDown()
                   .centerInside()
                   .placeholder(defaultDrawable)
                   .into(holder.icon);
        } else {
            // Cancelling stops a pending load from an earlier category bound to this recycled view
            // from overwriting the pointer.
            Picasso.get().cancelRequest(holder.icon);
            holder.icon.setImageDrawable(defaultDrawable);
        }
        // The chevron marks rows that lead further down the tree.
        holder.chevron.setVisibility(CollectionUtils.hasItems(category.getCategories()) ? View.VISIBLE : View.GONE);
        // Both branches set a color because a recycled row may still carry the grey of a
        // previously highlighted category; 0xFFEEEEEE is opaque light grey and 0x00000000 is fully
        // transparent.
        holder.itemView.setBackgroundColor(category == selectedCategory ? 0xFFEEEEEE : 0X00000000);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView icon;
        public final TextView name;
        public final View chevron;

        ViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
            chevron = itemView.findViewById(R.id.chevron);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            fireOnClick(getAdapterPosition());
        }
    }

}
