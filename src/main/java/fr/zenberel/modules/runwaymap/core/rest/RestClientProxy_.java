/*
 * Builds RestClientProxy instances tied to an Android Context by filling its dependencies
 * directly.
 */
package fr.zenberel.modules.runwaymap.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.interceptor.CommonHeadersInterceptor_;
import fr.zenberel.modules.common.rest.request.BaseHttpRequestFactory_;

public final class RestClientProxy_
    extends RestClientProxy
{
    private Context context_;

    private RestClientProxy_(Context context) {
        context_ = context;
        init_();
    }

    public static RestClientProxy_ getInstance_(Context context) {
        return new RestClientProxy_(context);
    }

    /**
     * The interceptor, request factory, context and client are assigned before
     * configureRestClient, which may depend on them.
     */
    private void init_() {
        commonHeadersInterceptor = CommonHeadersInterceptor_.getInstance_(context_);
        baseHttpRequestFactory = BaseHttpRequestFactory_.getInstance_(context_);
        context = context_;
        restClient = new RestClient_(context_);
        configureRestClient();
    }

    /**
     * Rebinding repeats the full set-up and replaces the client with a new one.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
