/*
 * Binds a list of favourites to rows of a RecyclerView. The inherited adapter holds the items and
 * the click listener. Each view holder registers itself on its whole row and reports the row's
 * position back through fireOnClick.
 */
package fr.zenberel.modules.favourites.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.favourites.R;
import fr.zenberel.modules.favourites.core.FavoriteItem;

/**
 * One row per favourite, showing its name; a tap is handed to the click listener.
 */
public class FavoriteAdapter extends ArrayListRecyclerAdapter<FavoriteItem, FavoriteAdapter.ViewHolder> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // gives the inflated layout its parent's layout params.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_favorite_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(getItem(position).name);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the tap happens, not when the row was bound, so it follows
            // rows that moved after binding.
            fireOnClick(getAdapterPosition());
        }
    }
}
