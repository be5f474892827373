/*
 * Adds the tweet's handle, author icon and retweet and favourite counts to the common post.
 * getSocialLike answers from favoriteCount, and the retweet count stays specific to Twitter.
 */
package fr.zenberel.modules.socialplus.core.model;

/**
 * A tweet of a timeline; from is the author's name and username the handle without "@".
 */
public class TwitterItem extends Item {

    private String username;
    private String iconUrl;
    /**
     * Kept as ints; getSocialLike widens favoriteCount to long.
     */
    private int retweetCount;
    private int favoriteCount;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getRetweetCount() {
        return retweetCount;
    }

    public void setRetweetCount(int retweetCount) {
        this.retweetCount = retweetCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    @Override
    public long getSocialLike() {
        return favoriteCount;
    }
}
