/*
 * Binds Item objects to three-line list rows: a title rendered from HTML, a category line, and a
 * third line that is an event date, the distance from the user or empty, each with its first
 * letter upper-cased. The third line depends on the item type and on the sort type passed to
 * replaceAll, so the list should be refilled through that overload whenever the sort changes.
 * Distances use the LocationManager's last known location and the item's latitude and longitude
 * args. Dates come from its startEventDate and endEventDate args, formatted with the injected
 * context. Parse failures are logged and yield null.
 */
package fr.zenberel.modules.dynamic.ui.adapter;

import android.content.Context;
import android.location.Location;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.LocationUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.core.model.SortType;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.joda.time.DateTime;

@EBean
public class ItemAdapter extends ArrayListRecyclerAdapter<Item, ItemAdapter.ViewHolder> {

    /**
     * Injected root context, used to format date intervals and distances.
     */
    @RootContext
    Context context;

    @Bean
    LocationManager locationManager;

    /**
     * Sort in effect for the current items; when it is null, articles show their date if they have
     * one and their distance otherwise.
     */
    private SortType sortType;

    @Override
    public ItemAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_dynamic_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Item item = getItem(position);

        holder.title.setText(StringUtils.fromHtml(StringUtils.toUpperCaseFirstLetter(item.getLine1())));
        holder.category.setText(StringUtils.toUpperCaseFirstLetter(item.getLine2()));
        holder.description.setText(StringUtils.toUpperCaseFirstLetter(getLine3(item)));
    }

    /**
     * The sort is stored before the items are replaced, so rows bound after the replacement format
     * their third line for the new sort.
     */
    public void replaceAll(@Nullable final List<Item> items, @Nullable final SortType sortType) {
        this.sortType = sortType;
        replaceAll(items);
    }

    /**
     * Returns an empty string when the type or args are missing. For articles, a distance sort
     * shows the distance and either event-date sort shows the date; any other sort shows the date
     * for a dated article and the distance for an undated one. Webcams and photos show the
     * distance, and every other type shows nothing.
     */
    private String getLine3(final Item item) {
        if (item.getType() == null) {
            return "";
        }
        final Map<String, String> args = item.getArgs();
        if (args == null) {
            return "";
        }
        switch (item.getType()) {
        case NETWORK:
            return "";
        case ARTICLE:
        case ARTICLE_SIMPLE:
        case ARTICLE_COMPLEXE:
            if (sortType == SortType.DISTANCE) {
                return formattedDistanceFromUser(args);
            }
            if (sortType == SortType.START_EVENT_DATE_ASC || sortType == SortType.START_EVENT_DATE_DESC) {
                return formattedDate(args, item.getDate());
            }
            return item.hasDate() ? formattedDate(args, item.getDate()) : formattedDistanceFromUser(args);
        case THIRD_PARTY_APPLICATION:
            return "";
        case WEBCAM:
            return formattedDistanceFromUser(args);
        case TILED_PHOTO:
            return "";
        case PHOTO:
            return formattedDistanceFromUser(args);
        case VIDEO:
            return "";
        case CONTACT:
            return "";
        default:
            return "";
        }
    }

    @Nullable
    private String formattedDate(final Map<String, String> args, @Nullable final DateTime fallbackDate) {
        final String startEventDate = args.get("startEventDate");
        final String endEventDate = args.get("endEventDate");
        if (!StringUtils.hasLength(startEventDate) || !StringUtils.hasLength(endEventDate)) {
            return DateUtils.formatShortDate(fallbackDate);
        }

        try {
            final DateTime sDate = DateTime.parse(startEventDate);
            final DateTime eDate = DateTime.parse(endEventDate);
            return DateUtils.formatInterval(context, sDate, eDate);
        } catch (final Exception e) {
            Logger.warn("Couldn't parse EN formated dates %s - %s", startEventDate, endEventDate);
        }
        return null;
    }

    private String formattedDistanceFromUser(final Map<String, String> args) {
        final Float f = distanceFromUser(args);
        if (f == null) {
            return null;
        }
        // distance > 1000km is not displayed
        if (f > 1000000) {
            return null;
        }
        // one decimal between 1 and 5 km
        final int decimals = f > 1000 && Math.round(f / 1000) < 5 ? 1 : 0;
        return LocationUtils.formatDistance(context, f, decimals);
    }

    /**
     * Returns null when either coordinate is missing, when one does not parse as a double, or when
     * there is no last known location. The catch turns a number format failure into a logged
     * warning.
     */
    private Float distanceFromUser(final Map<String, String> args) {
        final String latitude = args.get("latitude");
        final String longitude = args.get("longitude");
        if (StringUtils.isEmpty(latitude) || StringUtils.isEmpty(longitude)) {
            return null;
        }
        try {
            final double latitudeDouble = Double.parseDouble(latitude);
            final double longitudeDouble = Double.parseDouble(longitude);
            final Location lastKnownLocation = locationManager.getLastKnownLocation();
            if (lastKnownLocation != null) {
                return LocationUtils.distance(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude(), latitudeDouble, longitudeDouble);
            }
        } catch (final Exception e) {
            Logger.warn("Could't parse latitude (%s) or longitude (%s) values : %s", latitude, longitude, e.getMessage());
        }
        return null;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView title;
        public final TextView category;
        public final TextView description;

        ViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            category = itemView.findViewById(R.id.category);
            description = itemView.findViewById(R.id.description);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            fireOnClick(getAdapterPosition());
        }
    }

}
