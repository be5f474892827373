/*
 * Builds a RestClientProxy for a Context by filling in its header interceptor, request factory,
 * context and RestClient, and then calling configureRestClient.
 */
package fr.zenberel.modules.dynamic.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.interceptor.CommonHeadersInterceptor_;
import fr.zenberel.modules.common.rest.request.BaseHttpRequestFactory_;

public final class RestClientProxy_ extends RestClientProxy {
    private Context appContext;

    private RestClientProxy_(Context context) {
        appContext = context;
        init_();
    }

    /**
     * Each call creates a new proxy; instances are not shared.
     */
    public static RestClientProxy_ getInstance_(Context context) {
        return new RestClientProxy_(context);
    }

    private void init_() {
        commonHeadersInterceptor = CommonHeadersInterceptor_.getInstance_(appContext);
        baseHttpRequestFactory = BaseHttpRequestFactory_.getInstance_(appContext);
        context = appContext;
        restClient = new RestClient_(appContext);
        // Called last, once restClient and the other fields are set, so the overridden getters no
        // longer return null.
        configureRestClient();
    }

    /**
     * Rebuilds every collaborator for the new context, replacing the previous RestClient and any
     * root URL set on it.
     */
    public void rebind(Context context) {
        appContext = context;
        init_();
    }

}
