/*
 * Subclass that builds a VideoManager and fills its four collaborator fields from the given
 * context.
 */
package fr.zenberel.modules.video.core;

import android.content.Context;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.video.core.rest.RestClientProxy_;
import fr.zenberel.modules.video.core.rest.converter.DailymotionConverter_;
import fr.zenberel.modules.video.core.rest.converter.YoutubeConverter_;

public final class VideoManager_ extends VideoManager {
  private Context context_;

  private VideoManager_(Context context) {
    context_ = context;
    init_();
  }

  public static VideoManager_ getInstance_(Context context) {
    // Each call returns a new instance, so two callers never share a manager or its collaborators.
    return new VideoManager_(context);
  }

  private void init_() {
    restClient = RestClientProxy_.getInstance_(context_);
    youtubeConverter = YoutubeConverter_.getInstance_(context_);
    dailymotionConverter = DailymotionConverter_.getInstance_(context_);
    cacheManager = CacheManager_.getInstance_(context_);
  }

  /**
   * Swaps the context and recreates all four collaborators, dropping the ones built for the
   * previous context.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
