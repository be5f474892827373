/*
 * Concrete subclass built through getInstance_, which makes a new instance on each call and keeps
 * the given Context; rebind swaps that Context, and both paths run the empty init_.
 */
package fr.zenberel.modules.common.category;

import android.content.Context;

public final class CategoryUserPreferenceManager_
    extends CategoryUserPreferenceManager
{

    private Context context_;

    private CategoryUserPreferenceManager_(Context context) {
        context_ = context;
        init_();
    }

    public static CategoryUserPreferenceManager_ getInstance_(Context context) {
        return new CategoryUserPreferenceManager_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
