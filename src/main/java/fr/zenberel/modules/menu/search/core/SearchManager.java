/*
 * Runs a text search through the cache layer. The cache manager uses the strategy to decide
 * whether to serve a stored result or call the REST proxy, then reports the outcome to the
 * callback. A second method returns the locally built item list for a query; in the shown code
 * that list is always empty, whatever the query.
 */
package fr.zenberel.modules.menu.search.core;

import android.support.annotation.NonNull;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.menu.search.core.model.SearchableItem;
import fr.zenberel.modules.menu.search.core.rest.RestClientProxy;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class SearchManager extends AbstractManager {

    @Bean
    RestClientProxy restClientProxy;

    @Bean
    CacheManager cacheManager;

    /**
     * One cache entry per query text, e.g. "ski" gives "Search_ski"; a null query formats as
     * "Search_null".
     */
    private static final String CACHE_KEY_SEARCH = "Search_%s";

    /**
     * Retrieve search items
     *
     * @param cacheStrategy the cache strategy to apply
     * @param cacheCallback receives the found items
     * @param query the searched text
     */
    public void retrieveSearchedItems(final int cacheStrategy, final CacheManager.CacheCallback<List<SearchableItem>> cacheCallback, final String query) {
        cacheManager.execute(String.format(CACHE_KEY_SEARCH, query), cacheStrategy, new CacheManager.AsyncExecutor<List<SearchableItem>>() {

            @Override
            public List<SearchableItem> execute() throws Exception {
                // Reads the source id stored on the manager, so setSourceId must run before the
                // first search, as SearchResultFragment does in afterViews.
                return restClientProxy.search(getSourceId(), query);
            }
        }, cacheCallback);
    }

    @NonNull
    public List<SearchableItem> getSearchableItemsFromFactories(String query) {
        // A new mutable list is returned each time, because refreshSearch appends the fetched
        // items to it.
        List<SearchableItem> searchableItems = new ArrayList<>();
        if (StringUtils.isEmpty(query))
            return searchableItems;

		return searchableItems;
	}
}
