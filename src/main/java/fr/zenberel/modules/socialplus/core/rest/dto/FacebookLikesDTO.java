/*
 * Same shape as the comments block; the total_count of its summary gives the like count.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

/**
 * The likes block of a post, read for its summary only.
 */
public class FacebookLikesDTO {

    private FacebookSummaryDTO summary;

    public FacebookSummaryDTO getSummary() {
        return summary;
    }
}
