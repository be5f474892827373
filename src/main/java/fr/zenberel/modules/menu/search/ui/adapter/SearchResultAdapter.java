/*
 * Shows each SearchableItem as one row displaying its name, inflated from a shared layout. Item
 * storage and click dispatch come from ArrayListRecyclerAdapter: a tap on a row reports the row's
 * current adapter position through fireOnClick.
 */
package fr.zenberel.modules.menu.search.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.menu.search.core.model.SearchableItem;

import org.androidannotations.annotations.EBean;

@EBean
public class SearchResultAdapter extends ArrayListRecyclerAdapter<SearchableItem, SearchResultAdapter.ViewHolder> {

    private final LayoutInflater inflater;

    /**
     * One inflater is built from the given context and reused for every row.
     */
    public SearchResultAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new ViewHolder(inflater.inflate(R.layout.lp_common_search_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(getItem(position).getName());
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name    = (TextView)itemView.findViewById(R.id.name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time, so it follows moves; it can be
                    // RecyclerView.NO_POSITION (-1) if the row is being removed.
                    fireOnClick(getAdapterPosition());
                }
            });
        }
    }
}
