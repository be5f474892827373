/*
 * Receives YouTube's contentDetails, where only one of the two fields is set for a given kind of
 * item.
 */
package fr.zenberel.modules.video.core.rest.dto.youtubeDTO;

import org.joda.time.Period;

/**
 * The number of videos of a playlist, or the length of a video (ISO 8601, e.g. PT4M13S).
 */
public class YoutubeContentDetailsDTO {

    /**
     * 0 for a video or when absent.
     */
    private int itemCount;

    /**
     * null for a playlist or when absent.
     */
    private Period duration;

    public int getItemCount() {
        return itemCount;
    }

    public Period getDuration() {
        return duration;
    }
}
