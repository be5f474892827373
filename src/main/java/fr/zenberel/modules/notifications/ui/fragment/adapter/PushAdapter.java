/*
 * Shows NotificationMessage rows in a RecyclerView, each one styled by its read state and by its
 * category. setCategoryId rebuilds a category lookup keyed by id, then replaces the list with
 * messages loaded through NotificationManager. onBindViewHolder resolves each message's category
 * from that lookup to choose the logo and title. The inactive and primary colors, and their color
 * filters, are resolved once in the constructor and shared by every row.
 */
package fr.zenberel.modules.notifications.ui.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.annotation.ColorInt;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.notifications.R;
import fr.zenberel.modules.notifications.core.NotificationManager;
import fr.zenberel.modules.notifications.core.model.NotificationCategory;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class PushAdapter extends ArrayListRecyclerAdapter<NotificationMessage, PushAdapter.ViewHolder> {


    /**
     * Assigned by PushAdapter_ from its context; setCategoryId needs it to be set.
     */
    @Bean
    NotificationManager pushManager;


    /**
     * Category id to category, filled only by setCategoryId; until that first call every row falls
     * back to the general icon and title.
     */
    private LongSparseArray<NotificationCategory> categories = new LongSparseArray<>();
    @ColorInt
    private final int inactiveColor;
    @ColorInt
    private final int primaryColor;
    /**
     * SRC_ATOP tints the logo's opaque pixels with the color; both filters are built once and
     * reused for every bind.
     */
    private final ColorFilter inactiveColorFilter;
    private final ColorFilter unreadColorFilter;
    /**
     * Finds its views once per inflated row; a click passes getAdapterPosition, which can be
     * NO_POSITION (-1) while the layout is changing, on to fireOnClick.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView logo;
        final TextView title;
        final TextView content;
        final TextView forTime;
        final ImageView chevron;

        ViewHolder( View itemView){
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.logo);
            title = (TextView) itemView.findViewById(R.id.title);
            content = (TextView) itemView.findViewById(R.id.content);
            forTime = (TextView) itemView.findViewById(R.id.forTime);
            chevron = (ImageView) itemView.findViewById(R.id.chevron);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            fireOnClick(getAdapterPosition());
        }

    }

    public PushAdapter(Context context) {
        super();
        // The attributes are resolved against the given context's theme, so the row colors follow
        // that theme.
        inactiveColor = ResourceUtil.getColor(context, R.attr.zenberel_color_inactive);
        primaryColor = ResourceUtil.getColor(context, R.attr.zenberel_color_primary);
        inactiveColorFilter = new PorterDuffColorFilter(inactiveColor, PorterDuff.Mode.SRC_ATOP);
        unreadColorFilter = new PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
    }


    public void setCategoryId(List<NotificationCategory> categories, long categoryId) {
        // Cleared first so categories from an earlier call do not linger; if two categories share
        // an id, the later one wins.
        this.categories.clear();
        for (NotificationCategory category : categories) {
            this.categories.put(category.getId(), category);
        }
        // If categoryId equals DEFAULT_CATEGORY's id, the list comes from the no-argument
        // loadMessages(); any other id, such as 7, goes to loadMessages(7), and replaceAll swaps
        // in the result.
        replaceAll(NotificationCategory.DEFAULT_CATEGORY.getId() == categoryId ? pushManager.loadMessages() : pushManager.loadMessages(categoryId));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_notification_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NotificationMessage item = getItem(position);
        // Null when the message's category id was not in the last setCategoryId list.
        NotificationCategory category = categories.get(item.getCategory());
        ColorFilter filter;
        holder.content.setText(item.getMessage());
        holder.forTime.setText(DateUtils.formatLongDateTime(item.getSentDate()));
        holder.chevron.setVisibility(item.hasDetail() ? View.VISIBLE : View.GONE);
        // Every branch sets all three text colors and the filter, because recycled holders keep
        // whatever the previous row left on them.
        if (item.isRead()) {
            filter = inactiveColorFilter;
            holder.title.setTextColor(inactiveColor);
            holder.forTime.setTextColor(inactiveColor);
            holder.content.setTextColor(inactiveColor);
        } else {
            filter = unreadColorFilter;
            holder.title.setTextColor(primaryColor);
            holder.forTime.setTextColor(primaryColor);
            holder.content.setTextColor(Color.BLACK);
        }

        if (null != category) {
            String url = category.getPictureUrl();
            if (StringUtils.hasLength(url)) {
                // The filter is set on the ImageView, so it also tints the image Picasso loads
                // later; Picasso shrinks only images larger than the icon size, centers them, and
                // shows the general drawable until loading ends.
                holder.logo.setColorFilter(filter);
                Picasso.get()
                    .load(url)
                    .placeholder(R.drawable.lp_notification_general)
                    .resizeDimen(R.dimen.lp_common_list_item_icon_size, R.dimen.lp_common_list_item_icon_size)
                    .onlyScaleDown()
                    .centerInside()
                    .into(holder.logo);
                holder.title.setText(category.getName(holder.title.getContext()));
            } else {
                holder.logo.setImageResource(R.drawable.lp_notification_general);
                holder.logo.setColorFilter(filter);
                holder.title.setText(category.getName(holder.title.getContext()));
            }
        } else {
            // For a category that is not in the lookup, the row falls back to the general icon and
            // the general category title.
            holder.logo.setImageResource(R.drawable.lp_notification_general);
            holder.logo.setColorFilter(filter);
            holder.title.setText(R.string.lp_notification_category_general);
        }
    }
}
