/*
 * Provides the content tree of one source, fetched through the REST client and routed through the
 * cache manager. It also reorders lists of items by a chosen sort type. The three collaborators
 * are injected as beans, and the source id used for both the cache key and the request comes from
 * the inherited manager state.
 */
package fr.zenberel.modules.dynamic.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.dynamic.core.model.CategoryScreen;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.core.model.SortType;
import fr.zenberel.modules.dynamic.core.rest.RestClientProxy;

import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class DynamicManager extends AbstractManager {
    /**
     * Formatted with the source id, so each source has its own cache entry: source 42 maps to
     * ModuleDynamic_42_tree.
     */
    private static final String CACHE_KEY_TREE = "ModuleDynamic_%d_tree";

    @Bean
    RestClientProxy restClient;

    @Bean
    CacheManager cacheManager;

    @Bean
    LocationManager locationManager;

    /**
     * cachePolicy and callback pass straight to the cache manager, which decides whether the
     * executor runs. getSourceId is read again inside execute at the moment the executor actually
     * runs.
     */
    public void retrieveTree(int cachePolicy, CacheManager.CacheCallback<CategoryScreen> callback) {
        // Locale.US keeps the digits ASCII whatever the device locale.
        String cacheKey = String.format(Locale.US, CACHE_KEY_TREE, getSourceId());
        cacheManager.execute(cacheKey, cachePolicy, new CacheManager.AsyncExecutor<CategoryScreen>() {

            @Override
            public CategoryScreen execute() throws Exception {
                return restClient.getTree(getSourceId());
            }
        }, callback);
    }

    /**
     * A null sortType throws NullPointerException from the switch, and the default branch returns
     * the same list instance unsorted. DISTANCE passes the list's own size as the count. Both date
     * orders apply the alphabetical sort first, then sort that result by start date (DESC) or end
     * date (ASC).
     */
    public List<Item> getSortedCategory(List<Item> array, SortType sortType) {
        List<Item> sortedList = null;
        switch (sortType) {
            case DISTANCE:
                sortedList = CollectionUtils.sortByNearestElements(locationManager.getLastKnownLocation(), array, array.size());
                break;
            case ALPHABETICAL:
                sortedList = CollectionUtils.sortByAlpha(array);
                break;
            case START_EVENT_DATE_DESC:
                sortedList = CollectionUtils.sortByDateStart(CollectionUtils.sortByAlpha(array));
                break;
            case START_EVENT_DATE_ASC:
                sortedList = CollectionUtils.sortByDateEnd(CollectionUtils.sortByAlpha(array));
                break;
            default:
                sortedList = array;
                break;
        }
        return sortedList;
    }
}
