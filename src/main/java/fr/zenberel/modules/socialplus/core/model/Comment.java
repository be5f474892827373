/*
 * Holds one comment of a post as plain mutable fields, serializable so it can travel with the rest
 * of the social model.
 */
package fr.zenberel.modules.socialplus.core.model;

import org.joda.time.DateTime;

import java.io.Serializable;

/**
 * A comment on a post; likeCount is -1 when the network does not give it.
 */
public class Comment implements Serializable {

    private String from;
    private String message;
    /**
     * Null when never set; nothing here checks the fields.
     */
    private DateTime publishDate;
    /**
     * A signed long, so the -1 marker can be told apart from a real zero count.
     */
    private long likeCount;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DateTime getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(DateTime publishDate) {
        this.publishDate = publishDate;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }
}
