/*
 * Factory subclass for the @EBean HelpAdapter. getInstance_ builds a new instance on each call
 * holding the given Context, and rebind swaps that Context. init_ is empty.
 */
package fr.zenberel.modules.runwaymap.ui.adapter;

import android.content.Context;

public final class HelpAdapter_
    extends HelpAdapter
{

    private Context context_;

    private HelpAdapter_(Context context_) {
        this.context_ = context_;
        init_();
    }

    public static HelpAdapter_ getInstance_(Context context) {
        return new HelpAdapter_(context);
    }

    public void rebind(Context context_) {
        this.context_ = context_;
        init_();
    }

    private void init_() {
    }

}
