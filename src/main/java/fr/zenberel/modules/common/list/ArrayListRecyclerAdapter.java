/*
 * Keeps list items in a private ArrayList and pairs every change with the matching RecyclerView
 * notification, so subclasses only create and bind view holders. Item clicks are passed to one
 * optional listener through fireOnClick.
 */
package fr.zenberel.modules.common.list;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helper class to implement easily an adapter with simple modification on an ArrayList.
 *
 * @param <D> The type of your data source
 * @param <VH> The type of your viewHolder. Your viewHolder must extend {@link RecyclerView.ViewHolder}
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class  ArrayListRecyclerAdapter<D, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private OnClickListener<D> onClickListener;

    private final ArrayList<D> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void add(D item) {
        items.add(item);
        // The new item is last, so its index is size - 1.
        notifyItemInserted(items.size() - 1);
    }

    public void remove(D item) {
        // indexOf uses equals, so only the first equal item is removed, and an absent item changes
        // nothing.
        int index = items.indexOf(item);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void addAll(@Nullable List<D> newItems) {
        if (newItems != null) {
            // The start index is taken before adding; for example, 4 existing items and 3 new ones
            // notify an insert of 3 at index 4.
            final int index = items.size();
            items.addAll(newItems);
            notifyItemRangeInserted(index, newItems.size());
        }
    }

    public void replaceAll(@Nullable List<D> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public List<D> getItems() {
        // Returns a read-only view over the live list: callers see later changes but cannot modify
        // it.
        return Collections.unmodifiableList(items);
    }

    public D getItem(int index) {
        return items.get(index);
    }

    public void setOnClickListener(OnClickListener<D> onClickListener) {
        this.onClickListener = onClickListener;
    }

    protected void fireOnClick(int position) {
        // Negative positions, such as RecyclerView.NO_POSITION, are ignored.
        if (onClickListener != null && position >= 0) {
            onClickListener.onItemClick(position, getItem(position));
        }
    }

    public interface OnClickListener<T> {
        void onItemClick(int position, T data);
    }

}
