/*
 * Fills a RecyclerView with a fixed legend of six icon and label pairs. The pairs are built once
 * in the constructor and bound from drawable and string resource ids. @EBean lets
 * AndroidAnnotations supply the HelpAdapter_ subclass that creates it.
 */
package fr.zenberel.modules.runwaymap.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.runwaymap.R;
import fr.zenberel.modules.runwaymap.core.model.HelpItem;

import org.androidannotations.annotations.EBean;

@EBean
public class HelpAdapter extends ArrayListRecyclerAdapter<HelpItem, HelpAdapter.ViewHolder> {

    /**
     * Entries appear in the order they are added, so reordering these calls reorders the legend.
     */
    public HelpAdapter() {
        add(new HelpItem(R.drawable.lp_common_my_location, R.string.lp_runway_map_help_location));
        add(new HelpItem(R.drawable.lp_runway_hd, R.string.lp_runway_map_help_hd));
        add(new HelpItem(R.drawable.lp_runway_slope_opened, R.string.lp_runway_map_help_trail_open));
        add(new HelpItem(R.drawable.lp_runway_slope_scheduled, R.string.lp_runway_map_help_trail_scheduled));
        add(new HelpItem(R.drawable.lp_runway_slope_closed, R.string.lp_runway_map_help_trail_closed));
        add(new HelpItem(R.drawable.lp_runway_slope_out_period, R.string.lp_runway_map_help_trail_off_period));
    }

    @Override
    public HelpAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HelpAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_runway_map_help_item, parent, false));
    }

    @Override
    public void onBindViewHolder(HelpAdapter.ViewHolder holder, int position) {
        HelpItem helpItem = getItem(position);
        // Both values are resource ids, so the text and image come from app resources rather than
        // from data.
        holder.label.setText(helpItem.labelResId);
        holder.icon.setImageResource(helpItem.iconResId);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView label;
        public final ImageView icon;

        ViewHolder(View itemView) {
            super(itemView);
            // The help item layout must contain an ImageView with id icon and a TextView with id
            // label, or these fields are null and binding throws.
            icon = itemView.findViewById(R.id.icon);
            label = itemView.findViewById(R.id.label);
        }
    }
}
