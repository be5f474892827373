/*
 * Binds a list of Comment objects into rows of the comment item layout, each showing the author,
 * the message and a relative publish time. onCreateViewHolder inflates a row, and onBindViewHolder
 * fills it from the item that ArrayListRecyclerAdapter holds at that position.
 */
package fr.zenberel.modules.socialplus.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.socialplus.R;
import fr.zenberel.modules.socialplus.core.model.Comment;

public class SocialPlusCommentsAdapter extends ArrayListRecyclerAdapter<Comment, SocialPlusCommentsAdapter.ViewHolder> {

    /**
     * Looks up the three text views once per inflated row, so binding never searches the view tree
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView usernameText;
        public final TextView messageText;
        public final TextView publishDateText;

        public ViewHolder(View itemView) {
            super(itemView);
            usernameText = (TextView) itemView.findViewById(R.id.usernameText);
            messageText = (TextView) itemView.findViewById(R.id.messageText);
            publishDateText = (TextView) itemView.findViewById(R.id.publishDateText);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_socialplus_comment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Comment comment = getItem(position);
        holder.usernameText.setText(comment.getFrom());
        holder.messageText.setText(comment.getMessage());
        // Linkify scans the text that is already set, so it has to run after setText; Linkify.ALL
        // turns every kind of link it recognises into a clickable span.
        Linkify.addLinks(holder.messageText, Linkify.ALL);
        holder.publishDateText.setText(DateUtils.formatTimeAgo(holder.publishDateText.getContext(), comment.getPublishDate()));
    }
}
