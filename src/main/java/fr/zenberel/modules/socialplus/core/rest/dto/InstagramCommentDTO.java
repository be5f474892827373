/*
 * The same shape serves the caption of InstagramItemDTO and its comment list, so both are read as
 * author, text and creation time.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

/**
 * An Instagram comment, or a media caption.
 */
public class InstagramCommentDTO {

    private InstagramUserDTO from;

    private String text;

    /**
     * Typed DateTime here, while InstagramItemDTO keeps its own created_time as a raw long.
     */
    @JsonProperty("created_time")
    private DateTime createdDate;

    public InstagramUserDTO getFrom() {
        return from;
    }

    public String getText() {
        return text;
    }

    public DateTime getCreatedDate() {
        return createdDate;
    }
}
