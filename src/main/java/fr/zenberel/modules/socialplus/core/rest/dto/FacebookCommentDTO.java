/*
 * Read-only holder of one comment: author as a nested person, text, creation time as a DateTime,
 * and like count.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

/**
 * A Graph API comment.
 */
public class FacebookCommentDTO {

    private FacebookPersonDTO from;

    private String message;

    @JsonProperty("created_time")
    private DateTime createdTime;

    @JsonProperty("like_count")
    private long likeCount;

    public FacebookPersonDTO getFrom() {
        return from;
    }

    public String getMessage() {
        return message;
    }

    public DateTime getCreatedTime() {
        return createdTime;
    }

    public long getLikeCount() {
        return likeCount;
    }
}
