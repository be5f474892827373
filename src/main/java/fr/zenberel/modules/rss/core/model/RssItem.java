/*
 * Holds one feed entry read from JSON and supplies Guava predicates for filtering entry lists by
 * title, description, category label, category id, event dates and publish date. getArticle
 * converts an entry into the shared ComplexArticle model, reading the client kiosk flag and the
 * category list held in RssData. Event and publish dates are longs compared directly against Joda
 * interval milliseconds and passed to DateTime as milliseconds.
 */
package fr.zenberel.modules.rss.core.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import fr.zenberel.modules.common.category.core.model.BaseCategory;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.item.core.model.Address;
import fr.zenberel.modules.common.item.core.model.ArticlePicture;
import fr.zenberel.modules.common.item.core.model.ComplexArticle;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.rss.R;
import fr.zenberel.modules.rss.RssData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.Interval;

/**
 * Rss item
 */
public class RssItem implements Serializable, CollectionUtils.AlphaSortable {

    /**
     * The JSON key is pubDate; the value is compared with Interval milliseconds in
     * getPredicatePublishedInInterval.
     */
    @JsonProperty("pubDate")
    private long publishedDate;
    private String title;
    private String link;
    private String category;
    private String description;
    /**
     * Category identifiers, matched against BaseCategory ids rather than labels by the category
     * predicates and getArticle.
     */
    private List<String> categories;
    /**
     * Boxed so a missing date stays null; getPredicateInInterval and getArticle treat null as
     * absent.
     */
    private Long startEventDate;
    private Long endEventDate;
    private String location;
    private boolean highlighted;
    private String urlImage;

    @Nullable
    public String getUrlImage() {
        return urlImage;
    }

    @Override
    public String getLabel() {
        return title;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getLink() {
        return link;
    }

    @Nullable
    public String getCategory() {
        return category;
    }

    public long getPublishedDate() {
        return publishedDate;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @Nullable
    public Long getStartEventDate() {
        return startEventDate;
    }

    @Nullable
    public Long getEndEventDate() {
        return endEventDate;
    }

    @Nullable
    public String getLocation() {
        return location;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    @Nullable
    public List<String> getCategories() {
        return categories;
    }

    /**
     * The test is a case-insensitive substring match on the title, not equality, and entries
     * without a title never match. With mustApplyAccent both sides first go through
     * diacriticsFormat so accented and plain spellings can compare alike.
     */
    public static Predicate<RssItem> getPredicateNameEqualsTo(final String pattern, final boolean mustApplyAccent) {
        return new Predicate<RssItem>() {
            @Override
            public boolean apply(RssItem input) {

                if (input.getTitle() == null)
                    return false;

                if (mustApplyAccent) {
                    String pat = StringUtils.diacriticsFormat(pattern);
                    return (StringUtils.diacriticsFormat(input.getTitle()).toLowerCase().contains(pat.toLowerCase()));
                } else {
                    return input.getTitle().toLowerCase().contains(pattern.toLowerCase());
                }

            }
        };
    }

    /**
     * Same substring rule as the title predicate, applied to the description; a null description
     * never matches.
     */
    public static Predicate<RssItem> getPredicateDescEqualsTo(final String pattern, final boolean mustApplyAccent) {
        return new Predicate<RssItem>() {
            @Override
            public boolean apply(RssItem input) {

                if (input.getDescription() == null)
                    return false;
                if (mustApplyAccent) {
                    String input_ = StringUtils.diacriticsFormat(input.getDescription());
                    String pattern_ = StringUtils.diacriticsFormat(pattern);
                    return input_.toLowerCase().contains(pattern_.toLowerCase());
                } else {
                    return input.getDescription().toLowerCase().contains(pattern.toLowerCase());
                }

            }
        };
    }


    /**
     * Matches when the query appears in the label of any known category whose id is among the
     * entry's category ids. The categories argument is the reference list holding the labels;
     * entries with no category ids fail at once.
     */
    public static Predicate<RssItem> getPredicateCategoriesContainsIn(final String query, final List<BaseCategory> categories, final boolean mustApplyAccent) {
        return new Predicate<RssItem>() {
            @Override
            public boolean apply(RssItem input) {

                if (input.getCategories() == null || input.getCategories().isEmpty())
                    return false;

                Predicate<BaseCategory> predicateIdIn = BaseCategory.getPredicateIdIn(input.getCategories());
                // Keeps only known categories referenced by this entry and maps them to
                // diacritics-formatted labels, using an empty string for a null label so the loop
                // below never sees null.
                List<String> filteredLabels = Lists.newArrayList(Collections2.transform(Lists.newArrayList(Collections2.filter(categories, predicateIdIn)), new Function<BaseCategory, String>() {
                    @Override
                    public String apply(BaseCategory category) {
                        if (category.getLabel() != null) {
                            return StringUtils.diacriticsFormat(category.getLabel());
                        }
                        return "";
                    }
                }));

                for (String label : filteredLabels) {
                    String pat = StringUtils.diacriticsFormat(query);
                    // In accent mode the formatted query is compared case-sensitively first; the
                    // lowercase raw-query check below runs in both modes, so accent mode only adds
                    // a way to match.
                    if (mustApplyAccent && label.contains(pat)) {
                        return true;
                    }
                    if (label.toLowerCase().contains(query.toLowerCase())) {
                        return true;
                    }
                }

                return false;
            }
        };
    }

    /**
     * Return a predicate to filter events containing specified categories.
     *
     * @param categoryIdentifiers the categories to check
     *
     * @return predicate to check whether an event must be kept
     */
    public static Predicate<RssItem> getPredicateCategoriesIn(@NonNull final Set<String> categoryIdentifiers) {
        return new Predicate<RssItem>() {
            @Override
            public boolean apply(RssItem input) {
                // Entries with no category ids are logged and dropped rather than kept.
                if (input.getCategories() == null || input.getCategories().isEmpty()) {
                    Logger.warn("No category for rss name : " + input.getTitle());
                    return false;
                }

                // Any one shared id is enough; item ids [a, b] against the set {b} returns true.
                for (String categoryIdentifier : input.getCategories()) {
                    if (categoryIdentifiers.contains(categoryIdentifier)) {
                        return true;
                    }
                }

                return false;
            }
        };
    }


    /**
     * Return the predicate to fetch event between 2 days
     *
     * @param queryInterval interval of date do query
     * @return Guava predicate
     */
    public static Predicate<RssItem> getPredicateInInterval(final Interval queryInterval) {
        // Bounds are read once when the predicate is built and reused by every apply call.
        final long start = queryInterval.getStartMillis();
        final long end = queryInterval.getEndMillis();
        return new Predicate<RssItem>() {
            @Override
            public boolean apply(RssItem input) {
                Long startdate = input.getStartEventDate();
                Long enddate = input.getEndEventDate();

                // If only one event date is present it stands for both start and end, making the
                // entry a single instant; with neither present the entry is rejected. Example:
                // interval 100..200 with start 150 and end null gives 150..150, which is kept.
                if (startdate == null || enddate == null) {
                    startdate = (startdate != null) ? startdate : enddate;
                    enddate = startdate;
                    if (enddate == null || !(enddate >= start && startdate <= end)) {
                        return false;
                    }
                } else {
                    // Closed overlap test: kept when the event ends at or after the interval start
                    // and starts at or before its end, so 50..120 against 100..200 is kept and
                    // 10..90 is not.
                    if (!(enddate >= start && startdate <= end)) return false;
                }
                return true;
            }
        };
    }

    public static Predicate<RssItem> getPredicatePublishedInInterval(final Interval queryInterval) {
        final long start = queryInterval.getStartMillis();
        final long end = queryInterval.getEndMillis();
        return new Predicate<RssItem>() {
            @Override
            public boolean apply(RssItem input) {
                // Both bounds are inclusive, so an entry published exactly at the interval end is
                // kept.
                return start <= input.getPublishedDate() && input.getPublishedDate() <= end;
            }
        };
    }

    /**
     * Builds a fresh ComplexArticle with id 0 on each call; each optional part is set only when
     * its source value is present.
     */
    public ComplexArticle getArticle(@NonNull Context context) {

        ComplexArticle complexArticle = new ComplexArticle();
        complexArticle.setId(0L);

        // Set address of this rss
        if (StringUtils.hasLength(getLocation())) {
            Address address = new Address(getLocation(), null, null, null, null);
            complexArticle.setAddress(address);
        }

        //Set url image
        if (StringUtils.hasLength(getUrlImage())) {
            // The single picture wraps urlImage; the other constructor arguments are fixed values.
            ArticlePicture picture = new ArticlePicture(0L, "", "BOTH", true, null, false, getUrlImage());
            ArrayList<ArticlePicture> listP = new ArrayList<>(1);
            listP.add(picture);
            complexArticle.setPictures(listP);
        }

        // Zero or negative dates are treated as absent, the same as null.
        if (getStartEventDate() != null && getStartEventDate() > 0) {
            complexArticle.setStartEventDate(new DateTime(getStartEventDate()));
        }

        if (getEndEventDate() != null && getEndEventDate() > 0) {
            complexArticle.setEndEventDate(new DateTime(getEndEventDate()));
        }

        // Set description rss with add "more info" external link
        String description = null;
        if (StringUtils.hasLength(getDescription())) {
            description = getDescription();
        }
        if (StringUtils.hasLength(getLink())) {
            // In kiosk mode the link becomes the article website and the description is left as
            // is; otherwise an anchor whose text is the lp_common_known_more string is appended.
            // Example: description Snow and link L give Snow<br/><br/> followed by the anchor to
            // L, and with no description the anchor alone.
            if (ClientConfig.getInstance().kiosk) {
                complexArticle.setWebsite(getLink());
            } else {
                if (description != null) {
                    description += "<br/><br/>";
                } else {
                    description = "";
                }
                description += "<a href=\"" + getLink() + "\">" + context.getString(R.string.lp_common_known_more) + "</a>";
            }
        }

        complexArticle.setDescription(description);
        complexArticle.setName(StringUtils.fromHtml(getTitle()).toString());

        // Labels come from the shared RssData.categories list; if that list has not been filled,
        // the article gets no category even when the entry has ids.
        if (CollectionUtils.hasItems(getCategories()) && CollectionUtils.hasItems(RssData.categories)) {
            List<BaseCategory> list = Lists.newArrayList(Collections2.filter(RssData.categories, BaseCategory.getPredicateIdIn(new ArrayList<>(getCategories()))));
            complexArticle.setCategory(CollectionUtils.joinedAndAlphaSortedLabels(list));
        }

        return complexArticle;
    }
}
