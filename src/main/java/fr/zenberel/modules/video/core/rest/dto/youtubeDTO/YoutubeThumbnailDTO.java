/*
 * Receives one YouTube thumbnail: URL and size in pixels, 0 when the size is absent.
 */
package fr.zenberel.modules.video.core.rest.dto.youtubeDTO;

public class YoutubeThumbnailDTO {

    private String url;

    private int width;

    private int height;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
