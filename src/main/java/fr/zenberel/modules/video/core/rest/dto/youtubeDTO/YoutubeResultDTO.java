/*
 * Receives a YouTube list response, keeping only its items.
 */
package fr.zenberel.modules.video.core.rest.dto.youtubeDTO;

import java.util.List;

/**
 * A YouTube Data API list (playlists or playlist items), as the CMS relays it, without the
 * ResultDTO envelope.
 */
public class YoutubeResultDTO {

    /**
     * null when the body has no items field; an empty page gives an empty list.
     */
    private List<YoutubeItemDTO> items;

    public List<YoutubeItemDTO> getItems() {
        return items;
    }
}
