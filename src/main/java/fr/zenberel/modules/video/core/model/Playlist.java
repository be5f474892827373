/*
 * A playlist as one kind of Item, adding the count of videos it holds, which is fixed at
 * construction.
 */
package fr.zenberel.modules.video.core.model;

import java.util.Map;

import org.joda.time.DateTime;

/**
 * A playlist of a channel, with the number of videos it holds.
 */
public class Playlist extends Item {

    /**
     * Final, set once from the constructor.
     */
    private final int videosCount;

    public Playlist(String id, String title, String description, DateTime publishedAt, Map<Thumbnail.Quality, Thumbnail> thumbnails, String plateforme, int videosCount) {
        super(id, title, description, publishedAt, thumbnails, plateforme);
        this.videosCount = videosCount;
    }

    public int getVideosCount() {
        return videosCount;
    }
}
