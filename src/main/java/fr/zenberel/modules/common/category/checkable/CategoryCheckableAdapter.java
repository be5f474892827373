/*
 * List adapter over its own list of CategoryCheckable rows, drawing each with its name, a tinted
 * checked or unchecked mark and an optional remote image. Selection state is kept on the item
 * objects, so toggleItemSelection and setAllSelected change those objects and then notify the list
 * to redraw. getItems hands out the internal list itself, which the activity reads to save the
 * result and to sync its master switch.
 */
package fr.zenberel.modules.common.category.checkable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

class CategoryCheckableAdapter extends BaseAdapter {
    private final ArrayList<CategoryCheckable> items = new ArrayList<>();
    /**
     * Both marks are tinted once in the constructor with the theme's primary color and reused for
     * every row.
     */
    private final Drawable checkedMarkDrawable;
    private final Drawable uncheckedMarkDrawable;
    private LayoutInflater inflater;

    CategoryCheckableAdapter(Context context) {
        int colorPrimary = ResourceUtil.getColor(context, R.attr.zenberel_color_primary);
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.lp_common_checked, null);
        checkedMarkDrawable = DrawableUtils.getTintedDrawable(drawable, colorPrimary);
        drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.lp_common_unchecked, null);
        uncheckedMarkDrawable = DrawableUtils.getTintedDrawable(drawable, colorPrimary);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay stable when setItems replaces the list.
        return position;
    }

    @Override
    public CategoryCheckable getItem(int position) {
        return items.get(position);
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Rows are recycled and only a null convertView inflates a new one, so every view below
        // must be set again to avoid showing a previous row's state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lp_common_category_checkable_item, parent, false);
        }
        TextView categoryNameTextView = (TextView) convertView.findViewById(R.id.categoryName);
        ImageView categorySelected = (ImageView) convertView.findViewById(R.id.categorySelected);
        ImageView categoryImage = (ImageView) convertView.findViewById(R.id.categoryImage);

        CategoryCheckable item = getItem(position);
        if (item != null) {
            categoryNameTextView.setText(item.getName());
            categorySelected.setImageDrawable(item.isSelected() ? checkedMarkDrawable : uncheckedMarkDrawable);

            // With a URL the image is scaled down to the icon size keeping its aspect ratio and is
            // not enlarged; without one, any pending load for a previous row is cancelled and the
            // image cleared so a recycled row shows no stale picture.
            if (StringUtils.hasLength(item.getImageUrl())) {
                Picasso.get().load(item.getImageUrl())
                    .resizeDimen(R.dimen.lp_common_list_item_icon_size, R.dimen.lp_common_list_item_icon_size)
                    .onlyScaleDown()
                    .centerInside()
                    .into(categoryImage);
            } else {
                Picasso.get().cancelRequest(categoryImage);
                categoryImage.setImageDrawable(null);
            }
        }

        return convertView;
    }

    /**
     * Flips one item's selection and redraws; the caller must resync anything derived from the
     * selection, as the activity does with its switch.
     */
    void toggleItemSelection(int position) {
        CategoryCheckable category = getItem(position);
        if (category != null) {
            category.setSelected(!category.isSelected());
            notifyDataSetChanged();
        }
    }

    /**
     * Copies the given elements into the owned list, so the caller's list is not kept, though the
     * item objects are shared.
     */
    public void setItems(List<CategoryCheckable> partnershipMerchants) {
        items.clear();
        items.addAll(partnershipMerchants);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself; changes made through it bypass notifyDataSetChanged.
     */
    public ArrayList<CategoryCheckable> getItems() {
        return items;
    }

    void setAllSelected(boolean selected) {
        for (CategoryCheckable item : items) {
            item.setSelected(selected);
        }
        notifyDataSetChanged();
    }
}
