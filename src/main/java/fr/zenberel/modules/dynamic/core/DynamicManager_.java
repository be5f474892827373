/*
 * Concrete bean that builds a DynamicManager bound to a Context and fills its three injected
 * fields from each dependency's getInstance_ factory.
 */
package fr.zenberel.modules.dynamic.core;

import android.content.Context;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.dynamic.core.rest.RestClientProxy_;

public final class DynamicManager_
    extends DynamicManager
{
    private Context context_;

    private DynamicManager_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Creates a new manager on every call; whether the dependencies are shared depends on their
     * own getInstance_.
     */
    public static DynamicManager_ getInstance_(Context context) {
        return new DynamicManager_(context);
    }

    private void init_() {
        restClient = RestClientProxy_.getInstance_(context_);
        cacheManager = CacheManager_.getInstance_(context_);
        locationManager = LocationManager_.getInstance_(context_);
    }

    /**
     * Replaces the stored context and resolves all three dependencies again from it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
