/*
 * A video as one kind of Item, adding the platform's video id and a length that is never null. The
 * no-argument constructor sets the platform to "youtube"; getURL builds the video page from the
 * platform and the id.
 */
package fr.zenberel.modules.video.core.model;

import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * A video of a playlist. Without a platform it is a YouTube video, and its length is zero until
 * set.
 */
public class Video extends Item {

    private String videoId;
    /**
     * Starts at zero and setDuration turns null into zero, so callers can always format it.
     */
    private Period duration = Period.ZERO;

    public Video() {
        // Videos built empty are YouTube videos; the other fields are set afterwards.
        super("youtube");
    }

    public Video(String id, String title, String description, DateTime publishedAt, Map<Thumbnail.Quality, Thumbnail> thumbnails, String plateforme, String videoId, Period duration) {
        super(id, title, description, publishedAt, thumbnails, plateforme);
        this.videoId = videoId;
        // Goes through the setter so that a null duration becomes zero here too.
        setDuration(duration);
    }

    /**
     * The video's page on its platform, to open or share.
     */
    public String getURL() {
        // Only the exact lowercase "dailymotion" selects that site; any other platform, null
        // included, gives the YouTube address.
        if ("dailymotion".equals(getPlateforme())) {
            return "https://www.dailymotion.com/video/" + videoId;
        }
        return "https://www.youtube.com/watch?v=" + videoId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public Period getDuration() {
        return duration;
    }

    public void setDuration(Period duration) {
        this.duration = duration != null ? duration : Period.ZERO;
    }
}
