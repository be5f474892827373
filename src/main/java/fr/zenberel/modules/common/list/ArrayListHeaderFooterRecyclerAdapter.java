/*
 * Lays out a RecyclerView list as header views, then the data items kept by the parent adapter,
 * then footer views, all in one position range. Each added header or footer gets its own view type
 * from a counter starting at 0, so these types never clash with TYPE_ITEM (-1). getItemViewType
 * maps positions to those types, and onCreateViewHolder maps types back to the stored View. Only
 * TYPE_ITEM holders reach the subclass's create and bind methods. Every header or footer change
 * calls notifyDataSetChanged, so the whole list is rebuilt.
 */
package fr.zenberel.modules.common.list;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * <p>Extended version of {@link ArrayListRecyclerAdapter} to display footer and header easily</p>
 *
 * @param <D> The data type of your items.
 * @param <VH> Your view holder type should extend {@link RecyclerView.ViewHolder}
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class ArrayListHeaderFooterRecyclerAdapter<D, VH extends RecyclerView.ViewHolder> extends ArrayListRecyclerAdapter<D, RecyclerView.ViewHolder> {

    // Negative so it can never equal a header or footer type, which come from typeCounter and
    // start at 0.
    private final static int TYPE_ITEM = -1;

    private final ArrayList<ViewId> headers = new ArrayList<>(0);
    private final ArrayList<ViewId> footers = new ArrayList<>(0);
    // Only grows: a removed header's type is not reused, so each type keeps identifying a single
    // View.
    private int typeCounter = 0;

    @Override
    public int getItemCount() {
        return super.getItemCount() + headers.size() + footers.size();
    }

    public void addHeader(@NonNull View header) {
        headers.add(new ViewId(header, typeCounter++));
        notifyDataSetChanged();
    }

    public void removeHeader(@NonNull View header) {
        for (ViewId headerId : headers) {
            // Matches by identity, not equals. The loop stops right after the removal, so the list
            // is not iterated further after being changed.
            if (headerId.view == header) {
                headers.remove(headerId);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void addFooter(@NonNull View footer) {
        footers.add(new ViewId(footer, typeCounter++));
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Position layout: with 2 headers, 3 items and 1 footer the count is 6. Positions 0-1 are
        // headers and 2-4 are items, and position 5 gives 5 - 3 - 2 = 0, the first footer.
        if (position < headers.size()) {
            return headers.get(position).id;
        } else if (position >= super.getItemCount() + headers.size()) {
            return footers.get(position - super.getItemCount() - headers.size()).id;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public D getItem(int position) {
        // Takes an adapter position and shifts it by the header count; for example, position 2
        // with 2 headers returns data item 0.
        return super.getItem(position - headers.size());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_ITEM) {
            final D item = getItem(position);
            // The position passed on is the adapter position, headers included, while
            // getItem(position) has already done the shift.
            onBindViewHolder((VH) holder, item, position);
        } else {
            // Header and footer views are supplied ready-made by the caller, so they are only
            // asked to lay out again rather than bound to data.
            holder.itemView.forceLayout();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        if (viewType == TYPE_ITEM) {
            // ViewType used as an id is ambiguous and can fail, but it's the best way to make it work
            //noinspection unchecked
            vh = onCreateViewHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false));
        } else {
            View view = null;

            for (ViewId headerId : headers) {
                if (headerId.id == viewType) {
                    view = headerId.view;
                    break;
                }
            }
            // The stored View itself becomes the holder's itemView, so each header or footer View
            // is shown through that one holder.
            if (view != null) {
                vh = new FooterHeaderViewHolder(view);
            } else {
                for (ViewId footerId : footers) {
                    if (footerId.id == viewType) {
                        view = footerId.view;
                        break;
                    }
                }
                // When neither list holds the type, the branch below falls back to an item holder
                // with the normal item layout.
                if (view != null) {
                    vh = new FooterHeaderViewHolder(view);
                } else {
                    // ViewType used as an id is ambiguous and can fail, but it's the best way to make it work
                    //noinspection unchecked
                    vh = onCreateViewHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false));
                }
            }
        }
        return vh;
    }

    public int getHeaderViewsCount() {
        return headers.size();
    }

    @LayoutRes
    abstract protected int getItemLayoutId();

    abstract public VH onCreateViewHolder(View itemLayoutView);

    abstract public void onBindViewHolder(VH viewHolder, D data, int position);

    class ViewId {
        final View view;
        final int id;
        ViewId(View view, int id) {
            this.view = view;
            this.id = id;
        }

    }

    class FooterHeaderViewHolder extends RecyclerView.ViewHolder {

        FooterHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
