/*
 * Creates StaticWidgetAdapter instances through getInstance_, which builds a new one on every
 * call, and lets the context be swapped later with rebind.
 */
package fr.zenberel.modules.common.widget;

import android.content.Context;

public final class StaticWidgetAdapter_
    extends StaticWidgetAdapter
{

    private Context context_;

    private StaticWidgetAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static StaticWidgetAdapter_ getInstance_(Context context) {
        return new StaticWidgetAdapter_(context);
    }

    /**
     * Only context_ changes here; whatever the base class got from the constructor is left as it
     * was, and init_ does nothing.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
