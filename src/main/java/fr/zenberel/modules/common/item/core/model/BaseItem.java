/*
 * Describes a listable item: id and type, title, subtitles, description, links, a location, an
 * optional article and display params, and a refresh schedule. Items sort by id through compareTo
 * and give their title as the alphabetic label. Two factory methods build Guava predicates that
 * filter items by a case-insensitive substring of the title or of the description, optionally
 * after diacritics formatting. getDelayUntilEstimatedRefreshTime turns the stored refresh time
 * into a millisecond delay from now, clamped to int.
 */
package fr.zenberel.modules.common.item.core.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.common.base.Predicate;

import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class BaseItem implements Serializable, Comparable<BaseItem>, CollectionUtils.AlphaSortable,
        CollectionUtils.LocalizedObject {

    private String androidAppLink;

    private BaseArticle article;

    private List<String> categories;

    /**
     * Read as seconds since the epoch: the delay computation subtracts the current time in seconds
     * from it.
     */
    private long estimatedRefreshTime;

    private String icon;

    private String description;

    private String id;

    private boolean refreshEnabled;

    private List<String> subTitles;

    private String title;

    private String type;

    private String webLink;

    private double latitude;

    private double longitude;

    private String backgroundURL;

    private Params params;

    public BaseItem() {
    }

    public BaseItem(String id, String type, String title, List<String> subTitles, String icon,
            String description, String androidAppLink, String webLink, double latitude,
            double longitude, BaseArticle article, List<String> categories,
            long estimatedRefreshTime, boolean refreshEnabled, String backgroundURL,
            Params params) {
        this.androidAppLink = androidAppLink;
        this.article = article;
        this.categories = categories;
        this.estimatedRefreshTime = estimatedRefreshTime;
        this.icon = icon;
        this.description = description;
        this.id = id;
        this.refreshEnabled = refreshEnabled;
        this.subTitles = subTitles;
        this.title = title;
        this.type = type;
        this.webLink = webLink;
        this.latitude = latitude;
        this.longitude = longitude;
        this.backgroundURL = backgroundURL;
        this.params = params;
    }

    @Nullable
    public String getAndroidAppLink() {
        return androidAppLink;
    }

    @Nullable
    public BaseArticle getArticle() {
        return article;
    }

    @Nullable
    public List<String> getCategories() {
        return categories;
    }

    public long getEstimatedRefreshTime() {
        return estimatedRefreshTime;
    }

    @Nullable
    public String getIcon() {
        return icon;
    }

    @Nullable
    public String getId() {
        return id;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    @Nullable
    public List<String> getSubTitles() {
        return subTitles;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getType() {
        return type;
    }

    @Nullable
    public String getWebLink() {
        return webLink;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    /**
     * Both coordinates are declared by an implemented CollectionUtils interface, hence the
     * overrides; each is 0 when never set.
     */
    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Nullable
    public String getBackgroundURL() {
        return backgroundURL;
    }

    @Nullable
    public Params getParams() {
        return params;
    }

    /**
     * Computes (refresh time minus now, in whole seconds) times 1000 as a long, then clamps it
     * into int range so a distant time cannot overflow the cast. The clock is divided by 1000 in
     * long arithmetic, so it is already truncated before Math.ceil. Example: refresh time 1000 and
     * clock 995500 ms give 995 s, then (1000 - 995) * 1000 = 5000 ms; a past refresh time gives a
     * negative delay.
     */
    public int getDelayUntilEstimatedRefreshTime() {
        final Long delay = (estimatedRefreshTime - (long) Math.ceil(System.currentTimeMillis() / 1000L)) * 1000L;
        if (delay > (long) Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        } else if (delay < (long) Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        } else {
            return delay.intValue();
        }
    }

    /**
     * Orders by id string. A null id on this item returns -1 whatever the other id is, and
     * otherwise a null id on the other item returns 1, so null ids sort first.
     */
    @Override
    public int compareTo(@NonNull BaseItem baseItem) {
        if (id == null) {
            return -1;
        }
        if (baseItem.getId() == null) {
            return 1;
        }
        return id.compareTo(baseItem.getId());
    }

    /**
     * The title serves as the sort label, so it may be null.
     */
    @Override
    public String getLabel() {
        return getTitle();
    }

    /**
     * Items with no title never match. With useDiacritic both query and title go through
     * StringUtils.diacriticsFormat before the lower-cased containment test; otherwise only
     * lower-casing is applied. An empty query matches every item that has a title.
     */
    public static Predicate<BaseItem> getPredicateTitleContains(final String query,
            final boolean useDiacritic) {
        return new Predicate<BaseItem>() {
            @Override
            public boolean apply(BaseItem object) {
                if (object.getTitle() == null) {
                    return false;
                }

                if (useDiacritic) {
                    final String preFormattedQuery = StringUtils.diacriticsFormat(query);
                    return StringUtils.diacriticsFormat(object.getTitle()).toLowerCase()
                            .contains(preFormattedQuery.toLowerCase());
                }

                return object.getTitle().toLowerCase().contains(query.toLowerCase());
            }
        };
    }


    /**
     * Same matching as the title predicate, applied to the description; items without a
     * description never match.
     */
    public static Predicate<BaseItem> getPredicateDescriptionContains(final String query,
            final boolean useDiacritic) {
        return new Predicate<BaseItem>() {
            @Override
            public boolean apply(BaseItem object) {
                if (object.getDescription() == null) {
                    return false;
                }

                if (useDiacritic) {
                    final String preFormattedQuery = StringUtils.diacriticsFormat(query);
                    return StringUtils.diacriticsFormat(object.getDescription()).toLowerCase()
                            .contains(preFormattedQuery.toLowerCase());
                }

                return object.getDescription().toLowerCase().contains(query.toLowerCase());
            }
        };
    }
}
