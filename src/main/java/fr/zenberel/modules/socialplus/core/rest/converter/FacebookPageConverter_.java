package fr.zenberel.modules.socialplus.core.rest.converter;

import android.content.Context;

/**
 * A FacebookPageConverter subclass holding a Context. Each getInstance_ call builds a new object,
 * and rebind replaces the context and reruns the empty init_.
 */
public final class FacebookPageConverter_
    extends FacebookPageConverter
{
    private Context context_;

    private FacebookPageConverter_(Context context) {
        context_ = context;
        init_();
    }

    public static FacebookPageConverter_ getInstance_(Context context) {
        return new FacebookPageConverter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }
}
