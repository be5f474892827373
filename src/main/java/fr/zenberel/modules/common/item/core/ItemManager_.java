/*
 * Builds an ItemManager tied to an Android Context and gives it its RestClientProxy and
 * CacheManager from their getInstance_ factories; rebind switches to a new context and fetches
 * both again.
 */
package fr.zenberel.modules.common.item.core;

import android.content.Context;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.item.core.rest.RestClientProxy_;

public final class ItemManager_
    extends ItemManager
{

    private Context context_;

    private ItemManager_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call creates a new instance; nothing is shared between callers.
     */
    public static ItemManager_ getInstance_(Context context) {
        return new ItemManager_(context);
    }

    private void init_() {
        restClientProxy = RestClientProxy_.getInstance_(context_);
        cacheManager = CacheManager_.getInstance_(context_);
    }

    /**
     * Updates the stored context first, because init_ passes context_ to both factories.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
