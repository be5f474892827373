/*
 * Turns article DTOs from the REST layer into model articles, choosing the model class from the
 * DTO's DynamicType. PDF articles keep only identity, name and file fields, while simple and
 * complex articles both become ComplexArticle with every descriptive field copied across. Names
 * and descriptions pass through decode, which replaces a few misread characters, and any other
 * type yields null. ItemConverter calls fromArticleDTO for each item that carries an article.
 */
package fr.zenberel.modules.common.item.core.rest.converter;

import fr.zenberel.modules.common.DynamicType;
import fr.zenberel.modules.common.item.core.model.BaseArticle;
import fr.zenberel.modules.common.item.core.model.ComplexArticle;
import fr.zenberel.modules.common.item.core.model.PDFArticle;
import fr.zenberel.modules.common.item.core.rest.dto.ArticleDTO;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ArticleConverter {

    /**
     * Keeps the input order and size: each DTO gives one entry, and a DTO of an unhandled type
     * gives a null entry rather than being dropped. A null list fails on size.
     */
    public static List<BaseArticle> fromArticleDTOs(List<ArticleDTO> articleDTOs) {
        List<BaseArticle> baseArticles = new ArrayList<BaseArticle>(articleDTOs.size());

        for (ArticleDTO articleDTO : articleDTOs) {
            baseArticles.add(fromArticleDTO(articleDTO));
        }

        return baseArticles;
    }

    public static BaseArticle fromArticleDTO(ArticleDTO articleDTO) {

        // A null type matches no branch, because equals is called on the constants, so it leads to
        // the null return.
        if (DynamicType.ARTICLE_PDF.equals(articleDTO.getType())) {
            PDFArticle pdfArticle = new PDFArticle();

            pdfArticle.setId(articleDTO.getId());
            pdfArticle.setType(articleDTO.getType());
            // Only the name is decoded here, while link, file name and version are copied as they
            // are.
            pdfArticle.setName(decode(articleDTO.getName()));
            pdfArticle.setLink(articleDTO.getLink());
            pdfArticle.setFileName(articleDTO.getFileName());
            pdfArticle.setVersion(articleDTO.getVersion());
            return pdfArticle;

        } else if (DynamicType.ARTICLE_SIMPLE.equals(articleDTO.getType()) || DynamicType.ARTICLE_COMPLEXE.equals(articleDTO.getType())) {
            // Simple and complex articles share this one model class, and the DTO type is stored
            // on it so the two can still be told apart.
            ComplexArticle complexArticle = new ComplexArticle();

            complexArticle.setId(articleDTO.getId());
            complexArticle.setName(decode(articleDTO.getName()));
            complexArticle.setType(articleDTO.getType());
            complexArticle.setRankingValue(articleDTO.getRankingValue());
            complexArticle.setDescription(decode(articleDTO.getDescription()));

            // The position array is built from boxed Double values, so it is only set when both
            // latitude and longitude are present.
            if (articleDTO.getLatitude() != null && articleDTO.getLongitude() != null) {
                complexArticle.setPosition(new double[]{
                        articleDTO.getLatitude(),
                        articleDTO.getLongitude()
                });
            }
            complexArticle.setPublishDate(articleDTO.getPublishDate());
            // Event dates arrive as strings and are parsed here, while publishDate is already a
            // DateTime in the DTO.
            complexArticle.setStartEventDate(DateUtils.parseDateTimeWithoutConvertingTimeZone(articleDTO.getStartEventDate()));
            complexArticle.setEndEventDate(DateUtils.parseDateTimeWithoutConvertingTimeZone(articleDTO.getEndEventDate()));

            complexArticle.setAddress(articleDTO.getAddress());

            complexArticle.setPicture(articleDTO.getPicture());

            complexArticle.setType(articleDTO.getType());
            complexArticle.setTypeDetail(articleDTO.getTypeDetail());
            complexArticle.setRanking(articleDTO.getRanking());
            complexArticle.setShortDescription(articleDTO.getShortDescription());
            complexArticle.setOpenHours(articleDTO.getOpenHours());
            complexArticle.setPictures(articleDTO.getPictures());
            complexArticle.setPhoneNumber(articleDTO.getPhoneNumber());
            complexArticle.setMobilePhoneNumber(articleDTO.getMobilePhoneNumber());
            complexArticle.setMail(articleDTO.getMail());
            complexArticle.setWebsite(articleDTO.getWebsite());
            complexArticle.setFacebook(articleDTO.getFacebook());
            complexArticle.setGooglePlus(articleDTO.getGoogleplus());
            complexArticle.setTwitter(articleDTO.getTwitter());
            complexArticle.setMySpace(articleDTO.getMyspace());
            complexArticle.setPrice(articleDTO.getPrices());
            complexArticle.setCategory(articleDTO.getCategory());

            complexArticle.setEquipments(articleDTO.getEquipments());
            complexArticle.setServices(articleDTO.getServices());
            complexArticle.setCommodities(articleDTO.getCommodities());
            complexArticle.setActivities(articleDTO.getActivities());
            complexArticle.setAccessibilities(articleDTO.getAccessibilities());
            complexArticle.setPayments(articleDTO.getPayments());

            complexArticle.setVideos(articleDTO.getVideos());

            complexArticle.setDynamicData(articleDTO.getDynamicData());

            complexArticle.setSlidingContent(articleDTO.getSlidingContent());

            complexArticle.setAssociatedArticleSectionTitle(articleDTO.getAssociatedArticleSectionTitle());

            complexArticle.setAssociatedArticles(articleDTO.getAssociatedArticles());

            complexArticle.setImageMap(articleDTO.getImageMap());

            return complexArticle;

        } else {
            // Callers get null for any type other than the three handled above and must allow for
            // it.
            return null;
        }
    }

    // Replaces Windows-1252 characters mis-read as Latin-1 control codes
    private static String decode(String input) {
        // Strings that fail hasLength are returned untouched, so replace is never called on them.
        if(!StringUtils.hasLength(input)) return input;
        
        // Each replace targets a single character, so their order does not change the result. For
        // example, "A" followed by U+0096 and then "B" becomes "A-B", and U+0080 becomes the euro
        // sign.
        return input.replace("\u0096", "-")
                .replace("\u0080", "\u20ac")
                .replace("\u0095", "\u2022")
                .replace("\u0085", "\u2026")
                .replace("\u0092", "\'");
    }
}
