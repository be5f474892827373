/*
 * Builds a RestClientProxy tied to an Android Context. init_ fills the inherited interceptor,
 * request factory, context and restClient fields, then calls configureRestClient. rebind swaps the
 * context and runs the same setup again.
 */
package fr.zenberel.modules.rss.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.interceptor.CommonHeadersInterceptor_;
import fr.zenberel.modules.common.rest.request.BaseHttpRequestFactory_;

public final class RestClientProxy_
        extends RestClientProxy {

    private Context context_;

    private RestClientProxy_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call returns a new proxy, and no instance is cached.
     */
    public static RestClientProxy_ getInstance_(Context context) {
        return new RestClientProxy_(context);
    }

    private void init_() {
        commonHeadersInterceptor = CommonHeadersInterceptor_.getInstance_(context_);
        baseHttpRequestFactory = BaseHttpRequestFactory_.getInstance_(context_);
        context = context_;
        restClient = new RestClient_(context_);
        configureRestClient();
    }

    /**
     * Builds a fresh RestClient_, so settings on the previous client carry over only if
     * configureRestClient applies them again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
