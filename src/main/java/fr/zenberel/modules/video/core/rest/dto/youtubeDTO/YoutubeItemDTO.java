/*
 * Receives one YouTube list entry: its id, its snippet and its content details, each possibly
 * null.
 */
package fr.zenberel.modules.video.core.rest.dto.youtubeDTO;

/**
 * One playlist or playlist item.
 */
public class YoutubeItemDTO {

    /**
     * Id of the playlist or of the playlist item, not of the video.
     */
    private String id;

    private YoutubeSnippetDTO snippet;

    /**
     * Holds the video count or the length.
     */
    private YoutubeContentDetailsDTO contentDetails;

    public String getId() {
        return id;
    }

    public YoutubeSnippetDTO getSnippet() {
        return snippet;
    }

    public YoutubeContentDetailsDTO getContentDetails() {
        return contentDetails;
    }
}
