/*
 * Builds a RestClientProxy bound to an Android Context. getInstance_ creates a new instance on
 * every call, and init_ fills the inherited dependencies, creates the RestClient_ and then
 * configures it.
 */
package fr.zenberel.modules.survey.core.rest;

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
        // Runs last, so the interceptor, request factory, context and restClient are all set
        // before configuration starts.
        configureRestClient();
    }

    /**
     * Swaps the context and reruns init_, which replaces restClient with a new RestClient_.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
