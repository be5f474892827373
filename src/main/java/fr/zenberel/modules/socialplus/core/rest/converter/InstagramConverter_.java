package fr.zenberel.modules.socialplus.core.rest.converter;

import android.content.Context;

/**
 * An InstagramConverter subclass holding a Context. getInstance_ creates a new object each time,
 * and rebind swaps the context and reruns the empty init_.
 */
public final class InstagramConverter_
    extends InstagramConverter
{
    private Context context_;

    private InstagramConverter_(Context context) {
        context_ = context;
        init_();
    }

    public static InstagramConverter_ getInstance_(Context context) {
        return new InstagramConverter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }
}
