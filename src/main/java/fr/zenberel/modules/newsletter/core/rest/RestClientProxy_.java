/*
 * Builds a RestClientProxy bound to an Android Context by filling its interceptor, request
 * factory, context and RestClient from that context and then calling configureRestClient. rebind
 * swaps the context and repeats the whole setup, so every dependency is recreated for the new
 * context.
 */
package fr.zenberel.modules.newsletter.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.interceptor.CommonHeadersInterceptor_;
import fr.zenberel.modules.common.rest.request.BaseHttpRequestFactory_;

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
    // Called after the four assignments, so configuration runs with every field already set.
    configureRestClient();
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
