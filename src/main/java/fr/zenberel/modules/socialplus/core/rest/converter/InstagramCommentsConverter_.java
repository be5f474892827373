package fr.zenberel.modules.socialplus.core.rest.converter;

import android.content.Context;

/**
 * An InstagramCommentsConverter subclass holding a Context. getInstance_ returns a new object per
 * call, and rebind swaps the context and reruns init_, which does nothing.
 */
public final class InstagramCommentsConverter_
    extends InstagramCommentsConverter
{
    private Context context_;

    private InstagramCommentsConverter_(Context context) {
        context_ = context;
        init_();
    }

    public static InstagramCommentsConverter_ getInstance_(Context context) {
        return new InstagramCommentsConverter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }
}
