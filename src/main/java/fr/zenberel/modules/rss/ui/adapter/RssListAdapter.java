/*
 * Binds RSS items into list rows for a RecyclerView adapter whose base class holds the items and
 * inflates the layout named by getItemLayoutId. Each row shows the item's HTML title, its event
 * date interval, the labels of its known categories from RssData, and an optional image loaded
 * with Picasso. Row clicks go to the base class's fireOnClick with the holder's current adapter
 * position.
 */
package fr.zenberel.modules.rss.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.category.core.model.BaseCategory;
import fr.zenberel.modules.common.list.ArrayListHeaderFooterRecyclerAdapter;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.rss.R;
import fr.zenberel.modules.rss.RssData;
import fr.zenberel.modules.rss.core.model.RssItem;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class RssListAdapter extends ArrayListHeaderFooterRecyclerAdapter<RssItem, RssListAdapter.ViewHolder> {

    /**
     * Looks up the four row views once per inflated row and registers itself as the row's click
     * listener, so binding never searches the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView title;
        final TextView date;
        final TextView categoryName;
        final ImageView picture;

        ViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
            date = (TextView) itemView.findViewById(R.id.date);
            categoryName = (TextView) itemView.findViewById(R.id.categoryName);
            picture = (ImageView) itemView.findViewById(R.id.picture);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the position in the current data rather than the one at
            // bind time, so a click maps to the right item after inserts or removals above the
            // row.
            RssListAdapter.this.fireOnClick(getAdapterPosition());
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.lp_rss_item;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, RssItem item, int position) {
        Spanned title = StringUtils.fromHtml(item.getTitle());
        holder.title.setText(title, TextView.BufferType.SPANNABLE);
        // Either end of the event may be missing, and each null is passed on to formatInterval as
        // is, so an item with only a start date still gets a date label.
        DateTime startDate = item.getStartEventDate() == null ? null : new DateTime(item.getStartEventDate());
        DateTime endDate = item.getEndEventDate() == null ? null : new DateTime(item.getEndEventDate());
        CharSequence dateString = DateUtils.formatInterval(holder.date.getContext(), startDate, endDate);
        holder.date.setText(dateString);

        // The global category list and the item's category ids must both be non-empty. Otherwise
        // the label is hidden, which also drops text left behind by a recycled holder.
        if (!CollectionUtils.isEmpty(RssData.categories) && !CollectionUtils.isEmpty(item.getCategories())) {
            // Keeps only the global categories whose id appears among the item's ids. Item ids
            // that match no global category are dropped.
            ArrayList filteredCategories = Lists.newArrayList(Collections2.filter(RssData.categories, BaseCategory.getPredicateIdIn(new ArrayList<>(item.getCategories()))));

            holder.categoryName.setText(CollectionUtils.joinedAndAlphaSortedLabels(filteredCategories));
            holder.categoryName.setVisibility(View.VISIBLE);
        } else {
            holder.categoryName.setVisibility(View.GONE);
        }

        String imageUrl = item.getUrlImage();
        if (StringUtils.hasLength(imageUrl)) {
            // onlyScaleDown shrinks a larger image to the dimension resources but never enlarges a
            // smaller one.
            Picasso.get()
                    .load(imageUrl)
                    .resizeDimen(R.dimen.lp_common_list_item_image_width, R.dimen.lp_common_list_item_image_height)
                    .onlyScaleDown()
                    .centerInside()
                    .placeholder(R.drawable.widget_placeholder)
                    .into(holder.picture);
        } else {
            // Holders are recycled, so a load started for an earlier item is cancelled here.
            // Otherwise it could finish later and replace the placeholder with the wrong picture.
            Picasso.get().cancelRequest(holder.picture);
            holder.picture.setImageResource(R.drawable.widget_placeholder);
        }
    }

}
