/*
 * Extends BaseArticle with an article's detailed content: contact channels, price, ranking,
 * descriptions, opening hours, lists of equipment, services and similar labels, pictures, videos,
 * event dates, a sliding content section, image-map links and associated articles grouped by
 * category. Each property has a nullable getter and a setter that stores the given reference as
 * is, so a list passed in or read out is shared with the caller rather than copied. No property
 * depends on another, and all are null until set.
 */
package fr.zenberel.modules.common.item.core.model;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class ComplexArticle extends BaseArticle implements Serializable {

    /**
     * Contact channels, each kept as the raw string with no format check.
     */
    private String mail;

    private String twitter;

    private String facebook;

    private String googlePlus;

    private String website;

    private String mobilePhoneNumber;

    private String phoneNumber;

    /**
     * Kept as a string; nothing here parses it as a number.
     */
    private String price;

    private String typeDetail;

    /**
     * Textual ranking, paired with the numeric rankingValue below; the two are set independently
     * and nothing keeps them consistent.
     */
    private String ranking;

    /**
     * Boxed Integer, so an absent ranking stays null instead of reading as 0.
     */
    private Integer rankingValue;

    private String shortDescription;

    /**
     * Declared as List, so Java serialization of this article only succeeds if the assigned list
     * implementation is itself Serializable; the same holds for pictures and videos.
     */
    private List<OpenHour> openHours;

    /**
     * These label lists are typed ArrayList, which is Serializable, and each setter replaces its
     * whole list.
     */
    private ArrayList<String> equipments;

    private ArrayList<String> services;

    private ArrayList<String> commodities;

    private ArrayList<String> activities;

    private ArrayList<String> accessibilities;

    private ArrayList<String> payments;

    private List<ArticlePicture> pictures;

    private List<Video> videos;

    /**
     * Joda DateTime bounds of an event; either may be null, and no order between start and end is
     * checked here.
     */
    private DateTime startEventDate;

    private DateTime endEventDate;

    private String mySpace;

    /**
     * Category labels, joined for display.
     */
    private String category;

    /**
     * Optional section of titled text blocks.
     */
    private SlidingContent slidingContent;

    /**
     * Links into image maps, each naming a map id and a point id.
     */
    private ArrayList<ImageMapLink> imageMap;

    /**
     * Associated articles grouped by category; the section title is held separately in
     * associatedArticleSectionTitle.
     */
    private ArrayList<AssociatedArticleCategory> associatedArticles;

    private String associatedArticleSectionTitle;

    @Nullable
    public Integer getRankingValue() {
        return rankingValue;
    }

    /**
     * Accepts null, which clears the numeric ranking.
     */
    public void setRankingValue(Integer rankingValue) {
        this.rankingValue = rankingValue;
    }

    @Nullable
    public ArrayList<String> getEquipments() {
        return equipments;
    }

    public void setEquipments(ArrayList<String> equipments) {
        this.equipments = equipments;
    }

    @Nullable
    public ArrayList<String> getServices() {
        return services;
    }

    public void setServices(ArrayList<String> services) {
        this.services = services;
    }

    @Nullable
    public ArrayList<String> getCommodities() {
        return commodities;
    }

    public void setCommodities(ArrayList<String> commodities) {
        this.commodities = commodities;
    }

    @Nullable
    public ArrayList<String> getActivities() {
        return activities;
    }

    public void setActivities(ArrayList<String> activities) {
        this.activities = activities;
    }

    @Nullable
    public ArrayList<String> getAccessibilities() {
        return accessibilities;
    }

    public void setAccessibilities(ArrayList<String> accessibilities) {
        this.accessibilities = accessibilities;
    }

    @Nullable
    public ArrayList<String> getPayments() {
        return payments;
    }

    public void setPayments(ArrayList<String> payments) {
        this.payments = payments;
    }

    @Nullable
    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    @Nullable
    public String getGooglePlus() {
        return googlePlus;
    }

    public void setGooglePlus(String googlePlus) {
        this.googlePlus = googlePlus;
    }

    @Nullable
    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    @Nullable
    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    @Nullable
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Nullable
    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    @Nullable
    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    @Nullable
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Nullable
    public String getTypeDetail() {
        return typeDetail;
    }

    public void setTypeDetail(String typeDetail) {
        this.typeDetail = typeDetail;
    }

    @Nullable
    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    @Nullable
    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    @Nullable
    public List<OpenHour> getOpenHours() {
        return openHours;
    }

    /**
     * Stores the list reference itself, so later changes by the caller show through getOpenHours.
     */
    public void setOpenHours(List<OpenHour> openHours) {
        this.openHours = openHours;
    }

    @Nullable
    public List<ArticlePicture> getPictures() {
        return pictures;
    }

    public void setPictures(List<ArticlePicture> pictures) {
        this.pictures = pictures;
    }

    @Nullable
    public String getMySpace() {
        return mySpace;
    }

    public void setMySpace(String mySpace) {
        this.mySpace = mySpace;
    }

    @Nullable
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Nullable
    public DateTime getStartEventDate() {
        return startEventDate;
    }

    public void setStartEventDate(DateTime startEventDate) {
        this.startEventDate = startEventDate;
    }

    @Nullable
    public DateTime getEndEventDate() {
        return endEventDate;
    }

    public void setEndEventDate(DateTime endEventDate) {
        this.endEventDate = endEventDate;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    @Nullable
    public List<Video> getVideos() {
        return videos;
    }

    public void setSlidingContent(SlidingContent slidingContent) {
        this.slidingContent = slidingContent;
    }

    @Nullable
    public SlidingContent getSlidingContent() {
        return slidingContent;
    }

    public void setAssociatedArticleSectionTitle(String associatedArticleSectionTitle) {
        this.associatedArticleSectionTitle = associatedArticleSectionTitle;
    }

    @Nullable
    public String getAssociatedArticleSectionTitle() {
        return associatedArticleSectionTitle;
    }

    public void setAssociatedArticles(ArrayList<AssociatedArticleCategory> associatedArticles) {
        this.associatedArticles = associatedArticles;
    }

    @Nullable
    public ArrayList<AssociatedArticleCategory> getAssociatedArticles() {
        return associatedArticles;
    }

    public void setImageMap(ArrayList<ImageMapLink> imageMap) {
        this.imageMap = imageMap;
    }

    @Nullable
    public ArrayList<ImageMapLink> getImageMap() {
        return imageMap;
    }
}
