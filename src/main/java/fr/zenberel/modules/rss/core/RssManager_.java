/*
 * Generated subclass that wires RssManager's beans from a Context; getInstance_ builds a new
 * instance on every call, and rebind swaps the context and re-creates both beans.
 */
package fr.zenberel.modules.rss.core;

import android.content.Context;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.rss.core.rest.RestClientProxy_;

public final class RssManager_ extends RssManager {
  private Context context_;

  private RssManager_(Context context) {
    context_ = context;
    init_();
  }

  public static RssManager_ getInstance_(Context context) {
    return new RssManager_(context);
  }

  private void init_() {
    restClientProxy = RestClientProxy_.getInstance_(context_);
    cacheManager = CacheManager_.getInstance_(context_);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
