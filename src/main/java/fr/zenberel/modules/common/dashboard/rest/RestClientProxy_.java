/*
 * Builds a RestClientProxy for a given Context and wires its interceptor, request factory, context
 * and a new RestClient_ before calling configureRestClient. Each getInstance_ call gives a
 * separate instance.
 */
package fr.zenberel.modules.common.dashboard.rest;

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

    private void init_() {
        commonHeadersInterceptor = CommonHeadersInterceptor_.getInstance_(context_);
        baseHttpRequestFactory = BaseHttpRequestFactory_.getInstance_(context_);
        context = context_;
        // Every field is assigned before configureRestClient runs, so that method sees the
        // complete set.
        restClient = new RestClient_(context_);
        configureRestClient();
    }

    /**
     * Rebinding builds a fresh RestClient_, so settings made directly on the previous client are
     * not kept.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
