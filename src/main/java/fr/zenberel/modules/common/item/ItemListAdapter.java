/*
 * Binds a list of items to RecyclerView rows, each showing a title, an optional description, an
 * icon and the distance from the user's last known location. onBindViewHolder fills a row from the
 * list. The distance comes from distanceFromUser, which asks the location manager for the last
 * known position, and formatDistanceFromUser drops it when unknown or too far. Row clicks go
 * through ViewHolder.onClick to the listener, which is held by weak reference so the adapter does
 * not keep it alive.
 */
package fr.zenberel.modules.common.item;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.item.core.model.BaseItem;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.common.utils.LocationUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ServerUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Adapter used to display list of items
 */
class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ViewHolder> {

    private List<BaseItem> data;
    /**
     * Stays null when no listener was given; onClick checks both for that and for a cleared
     * reference.
     */
    private WeakReference<ItemListAdapterListener> listener;

    ItemListAdapter(List<BaseItem> data, ItemListAdapterListener listener) {
        this.data = data;
        if (listener != null) {
            this.listener = new WeakReference<>(listener);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        BaseItem item = data.get(position);

        holder.title.setText(item.getTitle());
        holder.desc.setText(item.getDescription());
        // Visibility is set in both branches because holders are recycled and may still carry the
        // state of an earlier row.
        if (StringUtils.isEmpty(item.getDescription())) {
            holder.desc.setVisibility(View.GONE);
        } else {
            holder.desc.setVisibility(View.VISIBLE);
        }

        String distance = formatDistanceFromUser(holder.info.getContext(), item);
        Logger.debug("distance " + formatDistanceFromUser(holder.info.getContext(), item));
        if (distance != null) {
            holder.info.setText(distance);
            holder.info.setVisibility(View.VISIBLE);
        } else {
            holder.info.setVisibility(View.GONE);
        }

        // Items without an icon get the placeholder; otherwise Picasso loads a density-specific
        // URL, shrinks larger images to the icon size and crops them to the centre.
        if (StringUtils.isEmpty(item.getIcon())) {
            holder.icon.setImageResource(R.drawable.placeholder_item);
        } else {
            Context context = holder.icon.getContext();
            Picasso.get()
                    .load(ServerUtils.getIconUrlDependingOnScreenDPI(context, item.getIcon()))
                    .resizeDimen(R.dimen.lp_common_list_item_icon_size, R.dimen.lp_common_list_item_icon_size)
                    .onlyScaleDown()
                    .centerCrop()
                    .into(holder.icon);
        }
    }

    private String formatDistanceFromUser(Context context, BaseItem item) {
        Float distance = distanceFromUser(item, context);
        // A null distance, meaning no known location, hides the label. Otherwise the bound
        // 1000*1000 = 1,000,000 is compared with the raw value, so 1,200,000 returns null while
        // 900,000 is formatted.
        if (distance == null) {
            return null;
        }

        // distances beyond 1000 km are not shown
        if (distance > 1000*1000) {
            return null;
        }

        return LocationUtils.formatDistance(context, distance, 0);
    }

    /**
     * The item's coordinates are used as they are, even when zero; the result is null only when
     * the location manager has no last known location.
     */
    private Float distanceFromUser(@NonNull BaseItem item, @NonNull Context context) {
        double lat = item.getLatitude();
        double lng = item.getLongitude();
        Logger.debug("coordinates %f %f", lat, lng);
        LocationManager_ lm = LocationManager_.getInstance_(context);

        Location lastKnownLocation = lm.getLastKnownLocation();
        Logger.debug("location " + lastKnownLocation);

        return lastKnownLocation != null?
                LocationUtils.distance(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude(), lat, lng)
                : null;
    }

    @Override
    public int getItemCount() {
        // The count follows the list passed in, which the adapter never modifies.
        return data.size();
    }

    interface ItemListAdapterListener {
        void onItemSelected(BaseItem item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView icon;
        public final TextView title;
        public final TextView desc;
        public final TextView info;

        public ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
            desc = (TextView) view.findViewById(R.id.desc);
            info = (TextView) view.findViewById(R.id.info);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so the item matches the row's current place in
            // the list.
            if (listener != null && listener.get() != null) {
                BaseItem item = data.get(getAdapterPosition());
                listener.get().onItemSelected(item);
            }
        }
    }
}
