/*
 * Receives the resource a YouTube playlist item points to; its video id identifies the video to
 * play.
 */
package fr.zenberel.modules.video.core.rest.dto.youtubeDTO;

/**
 * The video a playlist item points to.
 */
public class YoutubeResourceIdDTO {

    private String videoId;

    public String getVideoId() {
        return videoId;
    }
}
