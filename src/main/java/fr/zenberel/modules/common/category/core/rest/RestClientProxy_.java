/*
 * Creates a RestClientProxy bound to an Android Context. It assigns the interceptor, request
 * factory, context and a new RestClient_, and only then configures the client. Each getInstance_
 * call returns a new proxy.
 */
package fr.zenberel.modules.common.category.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.interceptor.CommonHeadersInterceptor_;
import fr.zenberel.modules.common.rest.request.BaseHttpRequestFactory_;

/**
 * Generated implementation of RestClientProxy
 */
public final class RestClientProxy_ extends RestClientProxy {

    private Context context_;

    private RestClientProxy_(Context context) {
        context_ = context;
        init_();
    }

    public static RestClientProxy_ getInstance_(Context context) {
        return new RestClientProxy_(context);
    }

    private void init_() {
        commonHeadersInterceptor = CommonHeadersInterceptor_.getInstance_(context_);
        baseHttpRequestFactory = BaseHttpRequestFactory_.getInstance_(context_);
        context = context_;
        restClient = new RestClient_(context_);
        // Runs last, once every field it may read has been assigned.
        configureRestClient();
    }

    /**
     * Rebinding builds a fresh RestClient_ and configures it again, so state set on the previous
     * client object is not kept.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
