/*
 * getInstance_ builds a new adapter for every call with the given context; rebind only replaces
 * the stored context, and init_ does nothing.
 */
package fr.zenberel.modules.menu.search.ui.adapter;

import android.content.Context;

public final class SearchResultAdapter_
    extends SearchResultAdapter {
  private Context context;

  private SearchResultAdapter_(Context context) {
    super(context);
    this.context = context;
    init_();
  }

  public static SearchResultAdapter_ getInstance_(Context context) {
    return new SearchResultAdapter_(context);
  }

  public void rebind(Context context) {
    this.context = context;
    init_();
  }

  private void init_() {
  }
}
