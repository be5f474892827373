/*
 * Fetches articles, contacts and lists of generic items through the REST proxy and hands each
 * result to a caller's callback via the cache manager. Every public method builds a cache key from
 * the requested id or ids. It then passes the manager an executor that makes the network call only
 * when the cache strategy asks for it. Articles and contacts use ASYNC_IF_NEEDED, while the item
 * lookup lets the caller choose the strategy. Article and item DTOs are converted into model
 * objects before they reach the cache, while contacts arrive from the proxy already as models.
 */
package fr.zenberel.modules.article.core;

import android.text.TextUtils;

import fr.zenberel.modules.article.core.rest.RestClientProxy;
import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.item.core.model.BaseArticle;
import fr.zenberel.modules.common.item.core.model.BaseItem;
import fr.zenberel.modules.common.item.core.model.Contact;
import fr.zenberel.modules.common.item.core.rest.converter.ArticleConverter;
import fr.zenberel.modules.common.item.core.rest.converter.ItemConverter;
import fr.zenberel.modules.common.item.core.rest.dto.BaseItemDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.utils.Logger;

import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class ArticleManager extends AbstractManager {

    /**
     * Each key embeds its id, so every article, contact or id list gets its own cache entry; for
     * example id "12" gives "Article_12".
     */
    private static final String CACHE_KEY_ARTICLE = "Article_%s";
    private static final String CACHE_KEY_CONTACT = "Contact_%s";
    private static final String CACHE_KEY_ITEMS_BY_ID = "Article_Item_by_id_%s"; // DYNAMIC ARTICLE

    @Bean
    CacheManager cacheManager;

    @Bean
    RestClientProxy restClientProxy;

    public void retrieveArticle(CacheManager.CacheCallback<BaseArticle> callback, final String id) {
        cacheManager.execute(String.format(Locale.US, CACHE_KEY_ARTICLE, id), CacheStrategy.ASYNC_IF_NEEDED, new CacheManager.AsyncExecutor<BaseArticle>() {
            @Override
            public BaseArticle execute() throws Exception {
                return loadArticle(id);
            }
        }, callback);
    }

    public void retrieveContact(CacheManager.CacheCallback<Contact> callback, final String id) {
        cacheManager.execute(String.format(Locale.US, CACHE_KEY_CONTACT, id), CacheStrategy.ASYNC_IF_NEEDED, new CacheManager.AsyncExecutor<Contact>() {
            @Override
            public Contact execute() throws Exception {
                return restClientProxy.getContact(id);
            }
        }, callback);
    }

    private BaseArticle loadArticle(String id) throws RestException {
        Logger.info("Loading article %s from WS", id);
        return ArticleConverter.fromArticleDTO(restClientProxy.getArticle(id));
    }

    // DYNAMIC ARTICLE---/

    public void getGenericItems(List<String> ids, @CacheStrategy int cacheStrategy, CacheManager.CacheCallback<List<BaseItem>> callback) {

        // Ids ["3","7"] become "3,7", which serves both as the cache-key suffix and as the ids
        // request value, so the same ids in another order get a separate cache entry.
        final String idsAsString = TextUtils.join(",", ids);

        // Unlike the two keys above, this format call uses the default locale rather than
        // Locale.US.
        cacheManager.execute(String.format(CACHE_KEY_ITEMS_BY_ID, idsAsString), cacheStrategy, new CacheManager.AsyncExecutor<List<BaseItem>>() {
            @Override
            public List<BaseItem> execute() throws Exception {
                return getGenericItems(idsAsString);
            }
        }, callback);
    }

    private List<BaseItem> getGenericItems(String idsAsString) throws RestException {
        // The inherited source id is read once for the request and again for the conversion, so
        // both use the same source as long as it does not change in between.
        final List<BaseItemDTO> itemDTOList = restClientProxy.getGenericItems(getSourceId(), idsAsString);
        return ItemConverter.fromItemDTO(getSourceId(), itemDTOList);
    }

}
