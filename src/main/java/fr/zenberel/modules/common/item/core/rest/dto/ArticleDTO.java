/*
 * Holds one article as received from the REST layer, which ArticleConverter reads into a PDF or
 * complex model article. Apart from the type, the class offers only getters, and most are marked
 * nullable because any field may be absent from the payload. The type is a DynamicType resolved
 * from string keys by two setters, and the order in which they are called decides its final value.
 * Some values stay in wire form, such as the event dates kept as strings, and the converter parses
 * them later.
 */
package fr.zenberel.modules.common.item.core.rest.dto;

import android.support.annotation.Nullable;

import fr.zenberel.modules.common.DynamicType;
import fr.zenberel.modules.common.item.core.model.Address;
import fr.zenberel.modules.common.item.core.model.ArticlePicture;
import fr.zenberel.modules.common.item.core.model.AssociatedArticleCategory;
import fr.zenberel.modules.common.item.core.model.ImageMapLink;
import fr.zenberel.modules.common.item.core.model.OpenHour;
import fr.zenberel.modules.common.item.core.model.SlidingContent;
import fr.zenberel.modules.common.item.core.model.Video;
import fr.zenberel.modules.common.utils.EnumUtils;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class ArticleDTO {

    /**
     * Primitive, so an article with no id reads as 0 rather than null.
     */
    private long                               id;
    /**
     * The converter passes name and description through its decode step to replace misread
     * characters.
     */
    private String                             name;
    private String                             description;
    private String                             dynamicData;
    /**
     * Boxed so that a missing coordinate is null, and the converter builds a position only when
     * both latitude and longitude are non-null. BaseItemDTO differs here, since its coordinates
     * are primitives that default to 0.
     */
    private Double                             latitude;
    private Double                             longitude;
    private Integer                            rankingValue;
    /**
     * Kept as text, like startEventDate, and ArticleConverter parses both into date-times, while
     * publishDate is already a DateTime.
     */
    private String                             endEventDate;
    private DateTime                           publishDate;
    private Address                            address;
    private ArticlePicture                     picture;
    /**
     * Decides which model class the converter builds: PDF, simple or complex, or none for any
     * other value.
     */
    private DynamicType                        type;
    private String                             typeDetail;
    private String                             ranking;
    private String                             shortDescription;
    private ArrayList<OpenHour>                openHours;
    private ArrayList<ArticlePicture>          pictures;
    private String                             phoneNumber;
    private String                             mobilePhoneNumber;
    private String                             mail;
    private String                             website;
    private String                             facebook;
    private String googleplus;
    private String                             twitter;
    private String myspace;
    private String                             category;
    private String                             prices;
    private ArrayList<String>                  equipments;
    private ArrayList<String>                  services;
    private ArrayList<String>                  commodities;
    private ArrayList<String>                  activities;
    private ArrayList<String>                  accessibilities;
    private ArrayList<String>                  payments;
    private ArrayList<Video>                   videos;
    /**
     * link, fileName and version are read only in the PDF branch of the converter, and the complex
     * branch ignores them.
     */
    private String                             link;
    private String                             fileName;
    private String                             startEventDate;
    private String                             version;
    private SlidingContent                     slidingContent;
    private String                             associatedArticleSectionTitle;
    private ArrayList<AssociatedArticleCategory> associatedArticles;
    private ArrayList<ImageMapLink> imageMap;

    public long getId() {
        return id;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @Nullable
    public String getDynamicData() {
        return dynamicData;
    }

    @Nullable
    public Double getLatitude() {
        return latitude;
    }

    @Nullable
    public Double getLongitude() {
        return longitude;
    }

    @Nullable
    public Integer getRankingValue() {
        return rankingValue;
    }

    @Nullable
    public String getEndEventDate() {
        return endEventDate;
    }

    @Nullable
    public DateTime getPublishDate() {
        return publishDate;
    }

    @Nullable
    public Address getAddress() {
        return address;
    }

    @Nullable
    public ArticlePicture getPicture() {
        return picture;
    }

    /**
     * Null until a setter resolves a value, and with a null type the converter returns null for
     * this article.
     */
    @Nullable
    public DynamicType getType() {
        return type;
    }

    /**
     * Assigns only while type is still null, so a value set earlier, including one set by
     * setSubType, is kept. For example, setSubType followed by setType keeps the subtype's result
     * unless that lookup gave null, while setType followed by setSubType lets the subtype call
     * decide.
     */
    public void setType(String type) {
        if (this.type == null) {
            this.type = EnumUtils.fromKey(DynamicType.values(), type);
        }
    }

    /**
     * Always overwrites type, and passes the current type as fromKey's third argument, so the
     * value set by setType is available to that lookup.
     */
    public void setSubType(String subType) {
        this.type = EnumUtils.fromKey(DynamicType.values(), subType, this.type);
    }

    @Nullable
    public String getTypeDetail() {
        return typeDetail;
    }

    @Nullable
    public String getRanking() {
        return ranking;
    }

    @Nullable
    public String getShortDescription() {
        return shortDescription;
    }

    @Nullable
    public ArrayList<OpenHour> getOpenHours() {
        return openHours;
    }

    @Nullable
    public ArrayList<ArticlePicture> getPictures() {
        return pictures;
    }

    @Nullable
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Nullable
    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    @Nullable
    public String getMail() {
        return mail;
    }

    @Nullable
    public String getWebsite() {
        return website;
    }

    @Nullable
    public String getFacebook() {
        return facebook;
    }

    @Nullable
    public String getGoogleplus() {
        return googleplus;
    }

    @Nullable
    public String getTwitter() {
        return twitter;
    }

    @Nullable
    public String getMyspace() {
        return myspace;
    }

    @Nullable
    public String getCategory() {
        return category;
    }

    public String getPrices() {
        return prices;
    }

    @Nullable
    public ArrayList<String> getEquipments() {
        return equipments;
    }

    @Nullable
    public ArrayList<String> getServices() {
        return services;
    }

    @Nullable
    public ArrayList<String> getCommodities() {
        return commodities;
    }

    @Nullable
    public ArrayList<String> getActivities() {
        return activities;
    }

    @Nullable
    public ArrayList<String> getAccessibilities() {
        return accessibilities;
    }

    @Nullable
    public ArrayList<String> getPayments() {
        return payments;
    }

    @Nullable
    public String getLink() {
        return link;
    }

    @Nullable
    public String getFileName() {
        return fileName;
    }

    /**
     * Same text form as getEndEventDate, and parsed by the converter rather than here.
     */
    @Nullable
    public String getStartEventDate() {
        return startEventDate;
    }

    @Nullable
    public String getVersion() {
        return version;
    }

    @Nullable
    public ArrayList<Video> getVideos() {
        return videos;
    }

    @Nullable
    public SlidingContent getSlidingContent() {
        return slidingContent;
    }

    @Nullable
    public String getAssociatedArticleSectionTitle() {
        return associatedArticleSectionTitle;
    }

    @Nullable
    public ArrayList<AssociatedArticleCategory> getAssociatedArticles() {
        return associatedArticles;
    }

    @Nullable
    public ArrayList<ImageMapLink> getImageMap() {
        return imageMap;
    }

}
