/*
 * Plain settings bean for the interstitial ad, filled through setters that do no checks. Unset
 * fields stay at null, 0 or false. Times use two units: start, end and display duration in
 * milliseconds, and the minimum interval in minutes, so callers must convert before comparing
 * them.
 */
package fr.zenberel.modules.common.config;

/**
 * Interstitial ad shown on the splash screen and when coming back to the application.
 */
public class AdConfig {

    /**
     * Image url
     */
    private String url;
    /**
     * Link opened on click
     */
    private String link;
    /**
     * Display window, in milliseconds since epoch
     */
    private long startDate;
    /**
     * The other bound of the display window opened by startDate, in the same unit; an end before
     * the start is accepted as is.
     */
    private long endDate;
    /**
     * Display duration, in milliseconds
     */
    private long displayingTime;
    /**
     * Also shown when coming back to the application
     */
    private boolean backInAppEnabled;
    /**
     * Stored and returned exactly as given; nothing in this class compares it.
     */
    private int version;
    /**
     * Minimum time between two displays, in minutes
     */
    private long minDisplayInterval;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public long getDisplayingTime() {
        return displayingTime;
    }

    public void setDisplayingTime(long displayingTime) {
        this.displayingTime = displayingTime;
    }

    public boolean isBackInAppEnabled() {
        return backInAppEnabled;
    }

    public void setBackInAppEnabled(boolean backInAppEnabled) {
        this.backInAppEnabled = backInAppEnabled;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getMinDisplayInterval() {
        return minDisplayInterval;
    }

    /**
     * This is in minutes, unlike the other durations, so 5 here means 300000 ms.
     */
    public void setMinDisplayInterval(long minDisplayInterval) {
        this.minDisplayInterval = minDisplayInterval;
    }
}
