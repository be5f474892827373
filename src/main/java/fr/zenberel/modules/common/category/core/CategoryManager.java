/*
 * Loads the category list and the configuration for the manager's current source id. Each load
 * goes through cacheManager under a key built for that source. retrieveCategories and
 * getConfiguration are the callback-based entry points: they build the key, wrap the REST call in
 * an AsyncExecutor, and pass key, strategy, executor and callback to cacheManager.execute.
 * listCategories is the direct blocking REST call, and the executor built by retrieveCategories
 * reuses it.
 */
package fr.zenberel.modules.common.category.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.category.core.model.BaseCategory;
import fr.zenberel.modules.common.category.core.model.Configuration;
import fr.zenberel.modules.common.category.core.rest.RestClientProxy;
import fr.zenberel.modules.common.rest.exception.RestException;

import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Common manager: CategoryManager
 */
@EBean
public class CategoryManager extends AbstractManager {

    /**
     * Key templates filled with the source id, so each source gets its own key; source 42 gives
     * "Category_42" and "DynamicTile_42".
     */
    private static final String CACHE_KEY_CATEGORIES = "Category_%d";
    private static final String CACHE_KEY_CONFIGURATION = "DynamicTile_%d";

    @Bean
    RestClientProxy restClientProxy;

    @Bean
    CacheManager cacheManager;

    /**
     * get categories
     *
     * @param callback the callback
     */
    public void retrieveCategories(final int cacheStrategyId, final CacheManager.CacheCallback<List<BaseCategory>> callback) {
        // Locale.US keeps the digits of the id in ASCII whatever the device locale, so one source
        // always maps to the same key text.
        String cacheKey = String.format(Locale.US, CACHE_KEY_CATEGORIES, getSourceId());
        cacheManager.execute(cacheKey, cacheStrategyId, new CacheManager.AsyncExecutor<List<BaseCategory>>() {
            @Override
            public List<BaseCategory> execute() throws Exception {
                // A RestException from listCategories propagates out of execute, so cacheManager
                // receives it as the failure of this executor.
                return listCategories();
            }
        }, callback);
    }

    /**
     * list categories
     *
     * @return the category list
     */
    public List<BaseCategory> listCategories() throws RestException {
        return restClientProxy.getCategories(getSourceId());
    }

    /**
     * get the configuration
     *
     * @param callback the callback
     */
    public void getConfiguration(CacheManager.CacheCallback<Configuration> callback) {
        String cacheKey = String.format(Locale.US, CACHE_KEY_CONFIGURATION, getSourceId());
        // Unlike retrieveCategories, the caller cannot pick the strategy here; it is fixed to
        // ASYNC_IF_NEEDED. getSourceId is called again inside the executor, when it runs,
        // separately from the key built above.
        cacheManager.execute(cacheKey, CacheStrategy.ASYNC_IF_NEEDED, new CacheManager.AsyncExecutor<Configuration>() {
            @Override
            public Configuration execute() throws Exception {
                return restClientProxy.getConfiguration(getSourceId());
            }
        }, callback);
    }
}
