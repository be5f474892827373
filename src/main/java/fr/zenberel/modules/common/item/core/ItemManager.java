/*
 * Loads the items of the current source and category, or a single item by id, from RestClientProxy
 * and converts the returned DTOs into BaseItem objects. The retrieve methods put these calls
 * behind CacheManager, using a key made from the source id, the category and, for a single item,
 * the item id, together with the caller's cache duration in seconds. setCategoryId should be
 * called before any request, since the category is part of both the request and the key.
 */
package fr.zenberel.modules.common.item.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.item.core.model.BaseItem;
import fr.zenberel.modules.common.item.core.rest.RestClientProxy;
import fr.zenberel.modules.common.item.core.rest.converter.ItemConverter;
import fr.zenberel.modules.common.item.core.rest.dto.BaseItemDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class ItemManager
    extends AbstractManager
{


    /**
     * For source 7 and category "news", the list key is "Item_7_news" and the key for item "a1" is
     * "Item_7_news_a1"; if the category was never set, it is written as "null".
     */
    private static final String CACHE_KEY_ITEMS = "Item_%d_%s";
    private static final String CACHE_KEY_ITEM_BY_ID = "Item_%d_%s_%s";
    @Bean
    CacheManager cacheManager;
    /**
     * Null until setCategoryId is called; it is read each time a key is built and each time a
     * request is made.
     */
    private String categoryId;
    @Bean
    RestClientProxy restClientProxy;

    public void retrieveItems(int cacheInSecond, final CacheManager.CacheCallback<ArrayList<BaseItem>> callback) {
        // The key is built when this method is called, while listItems reads the category again
        // only when the executor runs.
        cacheManager.execute(String.format(Locale.US, CACHE_KEY_ITEMS, getSourceId(), getCategoryId()), cacheInSecond, new CacheManager.AsyncExecutor<ArrayList<BaseItem>>() {


            @Override
            public ArrayList<BaseItem> execute()
                throws Exception
            {
                return listItems();
            }
        }, callback);
    }

    public ArrayList<BaseItem> listItems()
        throws RestException
    {
        List<BaseItemDTO> items = restClientProxy.getItems(getSourceId(), getCategoryId());
        // The source id is passed to the converter along with the DTO list, so every BaseItem
        // comes out tied to the source it was fetched for.
        return ItemConverter.fromItemDTO(getSourceId(), items);
    }

    public void retrieveItemById(final String itemId, final int width, final int height, int cacheInSeconds, final CacheManager.CacheCallback<BaseItem> callback) {
        Logger.debug("retrieveItemById : %s", itemId);
        // The key covers only the source, category and item id; width and height go to the request
        // but not into the key, so two calls that differ only in size can share one cached result.
        cacheManager.execute(String.format(Locale.US, CACHE_KEY_ITEM_BY_ID, getSourceId(), getCategoryId(), itemId), cacheInSeconds, new CacheManager.AsyncExecutor<BaseItem>() {


            @Override
            public BaseItem execute()
                throws Exception
            {
                return listItemById(itemId, width, height);
            }
        }, callback);
    }

    private BaseItem listItemById(String itemId, int width, int height)
        throws RestException
    {
        BaseItemDTO item = restClientProxy.getItemById(getSourceId(), getCategoryId(), itemId, System.currentTimeMillis(), width, height);
        return ItemConverter.fromItemDTO(getSourceId(), item);
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

}
