/*
 * Receives YouTube's snippet: texts, date, thumbnails and, for playlist items only, the resource
 * pointed to.
 */
package fr.zenberel.modules.video.core.rest.dto.youtubeDTO;

import org.joda.time.DateTime;

/**
 * Title, texts, date, thumbnails and, for a playlist item, the video it points to.
 */
public class YoutubeSnippetDTO {

    private String title;

    private String description;

    private String channelTitle;

    /**
     * Parsed into a Joda DateTime while reading; null when absent.
     */
    private DateTime publishedAt;

    /**
     * Thumbnails grouped by quality; any size may be missing.
     */
    private YoutubeThumbnailsDTO thumbnails;

    /**
     * null for playlists; for a playlist item it gives the video id.
     */
    private YoutubeResourceIdDTO resourceId;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public DateTime getPublishedAt() {
        return publishedAt;
    }

    public YoutubeThumbnailsDTO getThumbnails() {
        return thumbnails;
    }

    public YoutubeResourceIdDTO getResourceId() {
        return resourceId;
    }
}
