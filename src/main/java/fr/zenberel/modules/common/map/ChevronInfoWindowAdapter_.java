/*
 * Sets the annotated context field by hand and then runs the adapter's init, so the inflater is
 * ready on return. rebind repeats both steps for a new context.
 */
package fr.zenberel.modules.common.map;

import android.content.Context;

public final class ChevronInfoWindowAdapter_ extends ChevronInfoWindowAdapter {
  private Context context_;

  private ChevronInfoWindowAdapter_(Context context) {
    context_ = context;
    init_();
  }

  /**
   * Each call returns a new, already initialized adapter; nothing is cached.
   */
  public static ChevronInfoWindowAdapter_ getInstance_(Context context) {
    return new ChevronInfoWindowAdapter_(context);
  }

  private void init_() {
    context = context_;
    init();
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
