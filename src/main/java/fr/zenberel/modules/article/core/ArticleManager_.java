/*
 * Wires ArticleManager's cache manager and REST proxy from a Context. Each getInstance_ call
 * builds a fresh instance, and rebind swaps the context and recreates both collaborators.
 */
package fr.zenberel.modules.article.core;

import android.content.Context;

import fr.zenberel.modules.article.core.rest.RestClientProxy_;
import fr.zenberel.modules.common.cache.CacheManager_;

public final class ArticleManager_
  extends ArticleManager
{

  private Context context_;

  private ArticleManager_(Context context) {
    context_ = context;
    init_();
  }

  public static ArticleManager_ getInstance_(Context context) {
    return new ArticleManager_(context);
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
