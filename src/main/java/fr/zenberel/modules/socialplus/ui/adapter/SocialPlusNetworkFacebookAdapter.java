/*
 * Fills a post row from a FacebookItem: author, relative date, linkified message, a like and
 * comment summary, the content picture and a play marker for videos. The author logo takes an
 * indirect path: loadFacebookImage asks SocialPlusManager for the picture URL of the author's id
 * on a background thread, and the callback hands that URL to loadLogo, which moves back to the
 * main thread for Picasso.
 */
package fr.zenberel.modules.socialplus.ui.adapter;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.LinkUtils;
import fr.zenberel.modules.socialplus.R;
import fr.zenberel.modules.socialplus.core.SocialPlusManager;
import fr.zenberel.modules.socialplus.core.model.FacebookItem;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;

@EBean
public class SocialPlusNetworkFacebookAdapter extends SocialPlusNetworkAdapter<FacebookItem> {

    @DimensionPixelSizeRes(resName = "socialplus_network_item_logoSize")
    int logoSize;

    @Bean
    SocialPlusManager socialPlusManager;

    @Override
    public void onBindViewHolder(SocialPlusNetworkAdapter.ViewHolder holder, int position) {
        final FacebookItem item = getItem(position);
        holder.name.setText(item.getFrom());
        holder.publishDate.setText(DateUtils.formatTimeAgo(context, item.getPublishDate()));
        holder.message.setText(item.getMessage(), TextView.BufferType.SPANNABLE);
        LinkUtils.linkifyWithEvent(holder.message, onLinkClickListener);
        final Resources resources = context.getResources();
        // The comment count selects the plural form, and the likes and then the comments fill the
        // format arguments; for example, 5 likes and 1 comment select the singular form with the
        // arguments 5 and 1.
        final String info = resources.getQuantityString(R.plurals.lp_socialplus_facebook_comments, (int) item.getCommentsCount(), item.getLikesCount(), item.getCommentsCount());
        holder.info.setText(info);

        loadFacebookImage(holder.logo, item.getFromId(), logoSize, logoSize);

        loadContentImage(holder.picture, holder.itemView, item, holder.progressBar);
        // The comments button is shown only for posts with at least one comment.
        holder.seeComments.setVisibility(item.getCommentsCount() > 0 ? View.VISIBLE : View.GONE);
        holder.play.setVisibility(FacebookItem.TYPE_VIDEO.equals(item.getType()) ? View.VISIBLE : View.GONE);
    }

    @Background
    void loadFacebookImage(final ImageView logo, final String objectId, int width, int height) {
        socialPlusManager.retrieveFacebookPictureUrl(objectId, width, height, new CacheManager.CacheCallback<String>() {
            @Override
            public void onDataRetrieved(@NonNull String url, boolean fromCache, @Nullable Exception e) {
                loadLogo(logo, url);
            }

            @Override
            public void onDataNotRetrieved(Exception e) {
            }
        });
    }
}
