/*
 * URL and pixel size of one rendition; width and height are ints that read 0 when missing.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

/**
 * One rendition of an Instagram media.
 */
public class InstagramImageDTO {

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
