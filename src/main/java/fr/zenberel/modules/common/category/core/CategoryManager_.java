/*
 * Builds a CategoryManager bound to an Android Context and wires its REST proxy and cache manager
 * from that context. Each getInstance_ call creates a new instance, and rebind swaps the context
 * and rebuilds both collaborators.
 */
package fr.zenberel.modules.common.category.core;

import android.content.Context;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.category.core.rest.RestClientProxy_;

public final class CategoryManager_ extends CategoryManager {

    private Context context_;

    private CategoryManager_(Context context) {
        context_ = context;
        init_();
    }

    public static CategoryManager_ getInstance_(Context context) {
        return new CategoryManager_(context);
    }

    private void init_() {
        restClientProxy = RestClientProxy_.getInstance_(context_);
        cacheManager = CacheManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
