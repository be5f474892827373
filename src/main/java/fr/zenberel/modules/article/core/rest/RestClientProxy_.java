/*
 * Creates a RestClientProxy bound to a Context. It fills the inherited interceptor, request
 * factory and context fields and a new RestClient_, then calls configureRestClient; rebind repeats
 * all of this for a new context.
 */
package fr.zenberel.modules.article.core.rest;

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
    // configureRestClient is called only after every field, the new client included, has been
    // assigned.
    configureRestClient();
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
