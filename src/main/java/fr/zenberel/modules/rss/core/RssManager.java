/*
 * Loads the current source's RSS entries through the REST proxy, wrapped in a CacheManager entry
 * keyed by source id.
 */
package fr.zenberel.modules.rss.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.rss.core.model.RssItem;
import fr.zenberel.modules.rss.core.rest.RestClientProxy;

import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Manager to retrieve the rss items of the current source
 */
@EBean
public class RssManager extends AbstractManager {

    /**
     * Locale.US keeps digits plain; source id 42 gives ModuleRss_42_rss, so each source caches
     * separately.
     */
    private static final String CACHE_KEY_RSS = "ModuleRss_%d_rss";

    @Bean
    RestClientProxy restClientProxy;

    @Bean
    CacheManager cacheManager;

    public void retrieveRss(int cacheTimeInSeconds, CacheManager.CacheCallback<List<RssItem>> rssCallback) {
        // The executor only defines how to load; whether it runs or a cached list is returned, and
        // when the callback fires, is decided by CacheManager.
        cacheManager.execute(String.format(Locale.US, CACHE_KEY_RSS, getSourceId()), cacheTimeInSeconds, new CacheManager.AsyncExecutor<List<RssItem>>() {
            @Override
            public List<RssItem> execute() throws Exception {
                return loadNews();
            }
        }, rssCallback);
    }

    /**
     * Retrieve the rss stream of the current source
     *
     * @return list of news
     * @throws RestException
     */
    private List<RssItem> loadNews() throws RestException {

        return restClientProxy.getRssStream(getSourceId());
    }
}
