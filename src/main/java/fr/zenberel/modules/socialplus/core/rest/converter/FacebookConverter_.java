/*
 * A FacebookConverter subclass holding a Context. getInstance_ creates a fresh object on each
 * call, and rebind swaps the context and reruns the empty init_.
 */
package fr.zenberel.modules.socialplus.core.rest.converter;

import android.content.Context;

public final class FacebookConverter_
    extends FacebookConverter
{
    private Context context_;

    private FacebookConverter_(Context context) {
        context_ = context;
        init_();
    }

    public static FacebookConverter_ getInstance_(Context context) {
        return new FacebookConverter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }
}
