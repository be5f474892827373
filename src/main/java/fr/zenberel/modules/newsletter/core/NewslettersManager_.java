/*
 * Builds the newsletter manager with its REST proxy created from the given context. rebind swaps
 * the context and builds a new proxy with it.
 */
package fr.zenberel.modules.newsletter.core;

import android.content.Context;

import fr.zenberel.modules.newsletter.core.rest.RestClientProxy_;

public final class NewslettersManager_
    extends NewslettersManager
{

    private Context context_;

    private NewslettersManager_(Context context) {
        context_ = context;
        init_();
    }

    public static NewslettersManager_ getInstance_(Context context) {
        // Every call builds a new instance; none is cached or shared.
        return new NewslettersManager_(context);
    }

    private void init_() {
        restClientProxy = RestClientProxy_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
