/*
 * Concrete subclass that supplies a Context and fills every injected field of SocialPlusManager.
 * Each field gets the getInstance_ result of its matching underscore class for the current
 * context. getInstance_ here builds a new manager on every call. rebind repeats the wiring after
 * the context changes.
 */
package fr.zenberel.modules.socialplus.core;

import android.content.Context;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.socialplus.core.rest.RestClientProxy_;
import fr.zenberel.modules.socialplus.core.rest.converter.FacebookCommentsConverter_;
import fr.zenberel.modules.socialplus.core.rest.converter.FacebookConverter_;
import fr.zenberel.modules.socialplus.core.rest.converter.FacebookPageConverter_;
import fr.zenberel.modules.socialplus.core.rest.converter.InstagramCommentsConverter_;
import fr.zenberel.modules.socialplus.core.rest.converter.InstagramConverter_;
import fr.zenberel.modules.socialplus.core.rest.converter.InstagramUserConverter_;
import fr.zenberel.modules.socialplus.core.rest.converter.TwitterConverter_;

public final class SocialPlusManager_
    extends SocialPlusManager
{

    private Context context_;

    private SocialPlusManager_(Context context) {
        context_ = context;
        init_();
    }

    public static SocialPlusManager_ getInstance_(Context context) {
        return new SocialPlusManager_(context);
    }

    /**
     * Must run before any retrieve method, since those dereference these fields. The constructor
     * and rebind both call it.
     */
    private void init_() {
        restClient = RestClientProxy_.getInstance_(context_);
        facebookPageConverter = FacebookPageConverter_.getInstance_(context_);
        facebookConverter = FacebookConverter_.getInstance_(context_);
        facebookCommentsConverter = FacebookCommentsConverter_.getInstance_(context_);
        twitterConverter = TwitterConverter_.getInstance_(context_);
        instagramConverter = InstagramConverter_.getInstance_(context_);
        instagramUserConverter = InstagramUserConverter_.getInstance_(context_);
        instagramCommentsConverter = InstagramCommentsConverter_.getInstance_(context_);
        cacheManager = CacheManager_.getInstance_(context_);
    }

    /**
     * Replaces the context and re-creates all nine dependencies from it, replacing the previous
     * references.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
