/*
 * Fills a post row from an InstagramItem. Unlike the other networks, the message view shows the
 * caption followed by the item's embedded comments as escaped HTML, with each author name in bold
 * in the configured name colour. The "see comments" view counts only the comments that are not
 * already embedded.
 */
package fr.zenberel.modules.socialplus.ui.adapter;

import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.socialplus.R;
import fr.zenberel.modules.socialplus.core.model.InstagramItem;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.ColorRes;

@EBean
public class SocialPlusNetworkInstagramAdapter extends SocialPlusNetworkAdapter<InstagramItem> {

    /**
     * Holds a resolved colour value, not a resource id, once init_ has set it; buildCommentHtml
     * writes it into the font tag.
     */
    @ColorRes
    int socialplusNetworkItemNameColor;

    @Override
    public void onBindViewHolder(SocialPlusNetworkAdapter.ViewHolder holder, int position) {
        final InstagramItem item = getItem(position);
        holder.name.setText(item.getFrom());
        holder.publishDate.setText(DateUtils.formatTimeAgoShort(item.getPublishDate()));
        if (item.getLikesCount() == 0) {
            holder.info.setVisibility(View.GONE);
        } else {
            holder.info.setVisibility(View.VISIBLE);
            holder.info.setText(context.getString(R.string.lp_socialplus_instagram_likes, item.getLikesCount()));
        }
        // Example: 5 comments in total with 2 embedded leaves 3; max(0, ...) keeps the result at 0
        // when more comments are embedded than counted. When both the caption and the embedded
        // list are empty, nothing is subtracted.
        final int remainingCommentsCount;
        final List<InstagramItem.InstagramComment> comments = item.getComments();
        if (CollectionUtils.isEmpty(comments) && TextUtils.isEmpty(item.getMessage())) {
            holder.message.setVisibility(View.GONE);
            remainingCommentsCount = Math.max(0, item.getCommentsCount());
        } else {
            holder.message.setVisibility(View.VISIBLE);
            holder.message.setText(buildCommentsHtml(item));
            remainingCommentsCount = Math.max(0, item.getCommentsCount() - (comments == null ? 0 : comments.size()));
        }
        if (remainingCommentsCount == 0) {
            holder.seeComments.setText(R.string.lp_socialplus_comments_empty);
            // With no remaining comments, the view shows the empty text and loses its click
            // listener; the else branch puts the holder back, because the same view may be reused
            // for a row with comments.
            holder.seeComments.setOnClickListener(null);
        } else {
            holder.seeComments.setText(context.getResources().getQuantityString(R.plurals.lp_socialplus_instagram_comments, remainingCommentsCount, remainingCommentsCount));
            holder.seeComments.setOnClickListener(holder);
        }

        loadLogo(holder.logo, item.getIconUrl());
        loadContentImage(holder.picture, holder.itemView, item, holder.progressBar);
    }

    private Spanned buildCommentsHtml(InstagramItem item) {
        // The caption comes first, then each embedded comment after a <br/>; a null comment list
        // yields the caption alone.
        final StringBuilder commentHtml = new StringBuilder(buildCommentHtml(item.getFrom(), item.getMessage()));
        if (item.getComments() != null) {
            for (InstagramItem.InstagramComment comment : item.getComments()) {
                commentHtml.append("<br/>");
                commentHtml.append(buildCommentHtml(comment.getUsername(), comment.getMessage()));
            }
        }
        return StringUtils.fromHtml(commentHtml.toString());
    }

    private String buildCommentHtml(String from, String message) {
        return "<b><font color=\"" + socialplusNetworkItemNameColor + "\">"
                + escapeHtml(from)
                + "</font></b> "
                + escapeHtml(message);
    }

    // User-provided text is escaped so it cannot inject markup into the rendered HTML
    private static String escapeHtml(String text) {
        return text == null ? "" : TextUtils.htmlEncode(text);
    }
}
