/*
 * Extends the common feed post with the Graph API fields: object id and author id, type, link and
 * the two summary counts. getSocialLike exposes likesCount as the shared like figure.
 */
package fr.zenberel.modules.socialplus.core.model;

/**
 * A post of a Facebook page; type is the Graph post type ("photo", "video", "link", "status"...).
 */
public class FacebookItem extends Item {

    /**
     * Values that type holds for photo and video posts.
     */
    public static final String TYPE_PHOTO = "photo";
    public static final String TYPE_VIDEO = "video";

    private String objectId;
    private String fromId;
    private String type;
    private String link;
    private long commentsCount;
    private long likesCount;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public long getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(long commentsCount) {
        this.commentsCount = commentsCount;
    }

    public long getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(long likesCount) {
        this.likesCount = likesCount;
    }

    /**
     * Answers from likesCount, so code working on Item gets the like count without knowing the
     * network.
     */
    @Override
    public long getSocialLike() {
        return likesCount;
    }
}
