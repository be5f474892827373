/*
 * Maps item DTOs from the REST layer to BaseItem models, one item per DTO and in the same order.
 * Any embedded article is handed to ArticleConverter, and the remaining fields go straight into
 * the BaseItem constructor.
 */
package fr.zenberel.modules.common.item.core.rest.converter;

import fr.zenberel.modules.common.item.core.model.BaseArticle;
import fr.zenberel.modules.common.item.core.model.BaseItem;
import fr.zenberel.modules.common.item.core.rest.dto.BaseItemDTO;

import java.util.ArrayList;
import java.util.List;

public class ItemConverter {

    /**
     * Pre-sizes the result to the input length, so a null list fails on size.
     */
    public static ArrayList<BaseItem> fromItemDTO(long sourceId, List<BaseItemDTO> baseItemDTOList) {

        ArrayList<BaseItem> baseItemList = new ArrayList<>(baseItemDTOList.size());

        for (BaseItemDTO baseItemDTO : baseItemDTOList) {
            baseItemList.add(fromItemDTO(sourceId, baseItemDTO));
        }

        return baseItemList;
    }

    public static BaseItem fromItemDTO(long sourceId, BaseItemDTO baseItemDTO) {

        // Items without an article get a null article, and an article of an unhandled type also
        // comes back null from ArticleConverter.
        BaseArticle baseArticle = baseItemDTO.getArticle() != null ? ArticleConverter.fromArticleDTO(baseItemDTO.getArticle()) : null;

        return new BaseItem(baseItemDTO.getId(), baseItemDTO.getType(), baseItemDTO.getTitle(), baseItemDTO.getSubTitles(),
                            baseItemDTO.getIcon(), baseItemDTO.getDescription(), baseItemDTO.getAndroidAppLink(),
                            baseItemDTO.getWebLink(), baseItemDTO.getLatitude(), baseItemDTO.getLongitude(),
                            baseArticle, baseItemDTO.getCategories(), baseItemDTO.getEstimatedRefreshTime(), baseItemDTO.isRefreshEnabled(),
                            baseItemDTO.getBgURL(),baseItemDTO.getParams());
    }

}
