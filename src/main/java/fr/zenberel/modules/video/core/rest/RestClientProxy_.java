/*
 * Subclass that builds a RestClientProxy, fills its helpers and client from the given context,
 * then calls configureRestClient.
 */
package fr.zenberel.modules.video.core.rest;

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
    // configureRestClient runs last, after restClient and the helpers are assigned, so the
    // overridden hooks that return restClient hand the base class the new client.
    restClient = new RestClient_(context_);
    configureRestClient();
  }

  /**
   * Rebuilding replaces the client, so any root URL or template set on the old one is lost until
   * configureRestClient applies its settings again.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
