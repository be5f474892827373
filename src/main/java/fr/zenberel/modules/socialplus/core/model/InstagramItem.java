/*
 * Adds the author icon, the like and comment counts and the comments that came with the media to
 * the common post. Each comment is an InstagramComment carrying only a username and its text, and
 * getSocialLike reports likesCount.
 */
package fr.zenberel.modules.socialplus.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * An Instagram media with the first comments that came with it; commentsCount is the total.
 */
public class InstagramItem extends Item {

    /**
     * Immutable and serializable, so the comments list can go along when the item is serialized.
     */
    public static class InstagramComment implements Serializable {

        private final String username;
        private final String message;

        public InstagramComment(String username, String message) {
            this.username = username;
            this.message = message;
        }

        public String getUsername() {
            return username;
        }

        public String getMessage() {
            return message;
        }
    }

    private String iconUrl;
    private int likesCount;
    /**
     * Can be larger than comments.size(), since the list holds only the first comments.
     */
    private int commentsCount;
    /**
     * Null until setComments is called.
     */
    private List<InstagramComment> comments;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public List<InstagramComment> getComments() {
        return comments;
    }

    public void setComments(List<InstagramComment> comments) {
        this.comments = comments;
    }

    @Override
    public long getSocialLike() {
        return likesCount;
    }
}
