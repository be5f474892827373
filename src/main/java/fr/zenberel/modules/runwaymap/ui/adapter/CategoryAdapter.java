/*
 * Shows gallery categories as round image buttons and keeps the ids of the selected ones. It tells
 * an OnEvent listener when to center on a row and when to show or remove a category's map markers.
 * Both restoring ids and tapping a row go through setSelected, which in single mode clears every
 * other choice first. One reentrant lock on selectedCategories guards both lists, so setCategories
 * can call setSelected while holding it.
 */
package fr.zenberel.modules.runwaymap.ui.adapter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.runwaymap.R;
import fr.zenberel.modules.runwaymap.core.model.GalleryCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    private boolean singleMode;                           // Un seul élément peut être sélectionné à la fois

    /**
     * Replaced as a whole by setCategories; positions, indexOf lookups and getCategory all read
     * this list.
     */
    private List<GalleryCategory> categories;

    /**
     * Holds ids rather than objects, so a selection carries over to a new list whose objects share
     * those ids; it is also the lock object.
     */
    private final ArrayList<Long> selectedCategories = new ArrayList<>();
    private final OnEvent event;

    public void setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
    }

    public GalleryCategory getItem(int position) {
        return categories.get(position);
    }

    public CategoryAdapter(OnEvent event) {
        this.event = event;
        categories = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder casts the inflated root to ImageView, so the layout's root must be an
        // ImageView.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_runway_map_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GalleryCategory category = categories.get(position);

        Picasso.get().load(category.getCarouselUrl()).into(holder.view);
        // Oval in the category colour; the selected stroke is drawn only in multi mode, so single
        // mode rows all get the plain stroke.
        holder.itemView.setBackground(getBackgroundBorder(holder.itemView.getResources(), !singleMode && isSelected(category), false, category.getBgColor()));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public interface OnEvent {
        void center(int position);

        void showMarkers(GalleryCategory category);

        void removeMarkers(GalleryCategory category);
    }

    /**
     * Replaces the stored ids, then re-applies the current list so markers follow the new
     * selection.
     */
    public void setSelectedCategories(long[] ids) {

        synchronized (selectedCategories) {
            selectedCategories.clear();
            for (long id : ids) {
                selectedCategories.add(id);
            }
        }

        setCategories(categories);
    }

    /**
     * Removes markers for every category in the new list, installs it, then re-selects each one
     * whose id is stored. In single mode only the first such category in list order stays
     * selected, because selecting it clears the stored ids: with ids {5, 7} and order [7, 5], 7 is
     * selected, then 5 fails contains and is deselected.
     */
    public void setCategories(List<GalleryCategory> categories) {
        synchronized (selectedCategories) {
            for (GalleryCategory category : categories) {
                event.removeMarkers(category);
            }
            this.categories = categories;

            for (GalleryCategory category : categories) {
                setSelected(category, selectedCategories.contains(category.getId()));
            }

            notifyDataSetChanged();
        }
    }

    @NonNull
    public static Drawable getBackgroundBorder(Resources res, boolean selected, boolean rect, @ColorInt int bgColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(rect ? GradientDrawable.RECTANGLE : GradientDrawable.OVAL);
        drawable.setColor(bgColor);
        drawable.setStroke(res.getDimensionPixelSize(R.dimen.lp_runway_map_circle_stroke_width), selected ? 0xFF9C27B0 : 0xFFFFFFFF);
        return drawable;
    }

    public void setSelected(GalleryCategory category, boolean selected) {
        synchronized (selectedCategories) {
            // A category not found in the current list by equals is ignored, including its
            // callbacks.
            int index = categories.indexOf(category);

            if (index >= 0) {
                if (selected) {
                    if (singleMode) {
                        // Drops the markers of every earlier choice still in the list and forgets
                        // them all before adding this one.
                        for (Long id : selectedCategories) {
                            GalleryCategory gc = getCategory(id);

                            if (gc != null) {
                                event.removeMarkers(gc);
                            }
                        }

                        selectedCategories.clear();
                        event.center(index);
                    }
                    // Keeps each id at most once, so one remove on deselect clears it fully.
                    if (!selectedCategories.contains(category.getId())) {
                        selectedCategories.add(category.getId());
                    }
                    event.showMarkers(category);
                } else {
                    // A long id cannot narrow to an int index, so this is remove(Object) and
                    // removes by value.
                    selectedCategories.remove(category.getId());
                    event.removeMarkers(category);
                }

                // Single mode draws no selection border, so its rows need no rebind.
                if (!singleMode) {
                    notifyItemChanged(index);
                }
            }
        }
    }

    public boolean isSelected(GalleryCategory category) {
        synchronized (selectedCategories) {
            return selectedCategories.contains(category.getId());
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {

        public final ImageView view;

        ViewHolder(View itemView) {
            super(itemView);
            view = (ImageView) itemView;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();

            if (position != RecyclerView.NO_POSITION) {
                GalleryCategory category = categories.get(position);

                event.center(position);

                // In single mode a tap always selects; tapping the current choice clears it,
                // re-adds it and centers again.
                if (singleMode) {
                    setSelected(category, true);
                } else {
                    if (isSelected(category)) {
                        setSelected(category, false);
                        event.removeMarkers(category);
                    } else {
                        setSelected(category, true);
                        event.showMarkers(category);
                    }
                    notifyItemChanged(position);
                }
            }
        }
    }

    public List<Long> getSelectedCategoryIds() {
        // A read-only view over the live list, taken without the lock, so it shows later selection
        // changes.
        return Collections.unmodifiableList(selectedCategories);
    }

    @Nullable
    private GalleryCategory getCategory(long id) {
        synchronized (selectedCategories) {
            for (GalleryCategory category : categories) {
                if (category.getId() == id) {
                    return category;
                }
            }
        }

        return null;
    }
}
