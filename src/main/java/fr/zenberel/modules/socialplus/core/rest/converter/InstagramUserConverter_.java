package fr.zenberel.modules.socialplus.core.rest.converter;

import android.content.Context;

/**
 * An InstagramUserConverter subclass holding a Context. Each getInstance_ call builds a new
 * object, and rebind replaces the context and reruns the empty init_.
 */
public final class InstagramUserConverter_
    extends InstagramUserConverter
{
    private Context context_;

    private InstagramUserConverter_(Context context) {
        context_ = context;
        init_();
    }

    public static InstagramUserConverter_ getInstance_(Context context) {
        return new InstagramUserConverter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }
}
