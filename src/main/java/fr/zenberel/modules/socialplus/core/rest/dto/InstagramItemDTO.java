/*
 * Read-only holder of one media: id, author, caption, creation time and images. Two
 * count-with-entries blocks come with it, likes listing users and comments listing comments.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An Instagram API media; created_time is in seconds.
 */
public class InstagramItemDTO {

    private String id;

    private InstagramUserDTO user;

    private InstagramCommentDTO caption;

    /**
     * A raw long, unlike the DateTime fields elsewhere; APIs that take milliseconds need it times
     * 1000, so 1500000000 becomes 1500000000000.
     */
    @JsonProperty("created_time")
    private long createdDate;

    private InstagramImagesDTO images;

    private InstagramItemDataDTO<InstagramUserDTO> likes;

    private InstagramItemDataDTO<InstagramCommentDTO> comments;

    public String getId() {
        return id;
    }

    public InstagramUserDTO getUser() {
        return user;
    }

    public InstagramCommentDTO getCaption() {
        return caption;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public InstagramImagesDTO getImages() {
        return images;
    }

    public InstagramItemDataDTO<InstagramUserDTO> getLikes() {
        return likes;
    }

    public InstagramItemDataDTO<InstagramCommentDTO> getComments() {
        return comments;
    }
}
