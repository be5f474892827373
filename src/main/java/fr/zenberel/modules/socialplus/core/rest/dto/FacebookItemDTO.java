/*
 * Read-only holder of one feed entry: ids, author, type, link, creation time and text. It also
 * holds the nested comments and likes blocks, whose summaries give the counts.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

/**
 * A Graph API post with its comments and likes summaries.
 */
public class FacebookItemDTO {

    private String id;

    /**
     * Id of the object attached to the post, separate from the post's own id.
     */
    @JsonProperty("object_id")
    private String objectId;

    private FacebookPersonDTO from;

    private String type;

    private String link;

    @JsonProperty("created_time")
    private DateTime createdTime;

    private String message;

    /**
     * A second text field kept alongside message.
     */
    private String story;

    /**
     * Either block is null when the JSON lacks it, so reaching a summary needs a null check at
     * each step.
     */
    private FacebookCommentsDTO comments;

    private FacebookLikesDTO likes;

    public String getId() {
        return id;
    }

    public String getObjectId() {
        return objectId;
    }

    public FacebookPersonDTO getFrom() {
        return from;
    }

    public String getType() {
        return type;
    }

    public String getLink() {
        return link;
    }

    public DateTime getCreatedTime() {
        return createdTime;
    }

    public String getMessage() {
        return message;
    }

    public String getStory() {
        return story;
    }

    public FacebookCommentsDTO getComments() {
        return comments;
    }

    public FacebookLikesDTO getLikes() {
        return likes;
    }
}
