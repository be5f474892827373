/*
 * Creates a RestClientProxy from a Context. It fills the base class's interceptor, request factory
 * and context fields and builds a new RestClient_, then calls configureRestClient. rebind repeats
 * the whole setup with the new context.
 */
package fr.zenberel.modules.menu.search.core.rest;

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
        restClient = new RestClient_(context_);
        // Called last, once the interceptor, request factory, context and client are all assigned.
        configureRestClient();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
