/*
 * Creates a TileMarkerManager whose REST proxy and cache manager are looked up from a context.
 * getInstance_ returns a new instance on each call, and rebind replaces the context and looks both
 * dependencies up again.
 */
package fr.zenberel.modules.runwaymap.core;

import android.content.Context;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.runwaymap.core.rest.RestClientProxy_;

public final class TileMarkerManager_
    extends TileMarkerManager
{

    private Context context_;

    private TileMarkerManager_(Context context) {
        context_ = context;
        init_();
    }

    public static TileMarkerManager_ getInstance_(Context context) {
        return new TileMarkerManager_(context);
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
