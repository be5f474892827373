/*
 * total_count maps to a long that reads 0 when the summary omits it.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The summary of a Graph API connection.
 */
public class FacebookSummaryDTO {

    @JsonProperty("total_count")
    private long totalCount;

    public long getTotalCount() {
        return totalCount;
    }
}
