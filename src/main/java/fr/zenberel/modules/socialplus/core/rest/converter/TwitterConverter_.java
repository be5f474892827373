package fr.zenberel.modules.socialplus.core.rest.converter;

import android.content.Context;

/**
 * A TwitterConverter subclass holding a Context. getInstance_ returns a fresh object per call, and
 * rebind swaps the context and reruns init_, which is empty.
 */
public final class TwitterConverter_
    extends TwitterConverter
{
    private Context context_;

    private TwitterConverter_(Context context) {
        context_ = context;
        init_();
    }

    public static TwitterConverter_ getInstance_(Context context) {
        return new TwitterConverter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }
}
