/*
 * Holds nothing but the summary, whose total_count gives the post's comment count.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

/**
 * The comments block of a post, read for its summary only.
 */
public class FacebookCommentsDTO {

    private FacebookSummaryDTO summary;

    public FacebookSummaryDTO getSummary() {
        return summary;
    }
}
