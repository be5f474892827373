/*
 * Fills a post row from a TwitterItem with the name, @username, relative date, linkified message,
 * favourite and retweet counts, logo and picture. Tweets have no comments view, so it is always
 * hidden.
 */
package fr.zenberel.modules.socialplus.ui.adapter;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.LinkUtils;
import fr.zenberel.modules.socialplus.R;
import fr.zenberel.modules.socialplus.core.model.TwitterItem;

import org.androidannotations.annotations.EBean;

@EBean
public class SocialPlusNetworkTwitterAdapter extends SocialPlusNetworkAdapter<TwitterItem> {

    @Override
    public void onBindViewHolder(SocialPlusNetworkAdapter.ViewHolder holder, int position) {
        final TwitterItem item = getItem(position);
        holder.name.setText(item.getFrom());
        holder.publishDate.setText(DateUtils.formatTimeAgo(context, item.getPublishDate()));
        holder.message.setText(item.getMessage(), TextView.BufferType.SPANNABLE);
        LinkUtils.linkifyWithEvent(holder.message, onLinkClickListener);

        final Resources resources = context.getResources();
        // The retweet count selects the plural form, and the favourites and then the retweets fill
        // the format arguments; for example, 2 favourites and 1 retweet select the singular form
        // with the arguments 2 and 1.
        final String info = resources.getQuantityString(R.plurals.lp_socialplus_twitter_comments, item.getRetweetCount(), item.getFavoriteCount(), item.getRetweetCount());

        holder.info.setText(info);
        holder.user.setText("@" + item.getUsername());
        loadLogo(holder.logo, item.getIconUrl());
        loadContentImage(holder.picture, holder.itemView, item, holder.progressBar);
        holder.seeComments.setVisibility(View.GONE);
    }
}
