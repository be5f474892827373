/*
 * Fetches the runway map gallery for the current source through the cache manager, under a key of
 * its own for each source. The executor asks the REST proxy for that source's map. The cache
 * manager, using the given duration, decides when the executor runs and what it hands to the
 * listener.
 */
package fr.zenberel.modules.runwaymap.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.runwaymap.core.model.GalleryCategories;
import fr.zenberel.modules.runwaymap.core.rest.RestClientProxy;

import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class TileMarkerManager extends AbstractManager {

    private static final String CACHE_KEY_RUNWAYS = "ModuleRunwayMap_%d";

    @Bean
    RestClientProxy restClientProxy;

    @Bean
    CacheManager cacheManager;

    public void retrieveRunways(int cacheDuration, CacheManager.CacheCallback<GalleryCategories> listener) {
        // The key embeds the source id, e.g. id 12 gives ModuleRunwayMap_12. Locale.US keeps the
        // number in ASCII digits whatever the device locale is.
        cacheManager.execute(String.format(Locale.US, CACHE_KEY_RUNWAYS, getSourceId()), cacheDuration,
                new CacheManager.AsyncExecutor<GalleryCategories>() {

                    @Override
                    public GalleryCategories execute() throws Exception {
                        return restClientProxy.getRunwayMap(getSourceId());
                    }
                }, listener);
    }

}
