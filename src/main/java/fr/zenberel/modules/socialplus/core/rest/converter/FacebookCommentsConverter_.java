/*
 * A FacebookCommentsConverter subclass that holds an Android Context. getInstance_ builds a new
 * object on each call, and rebind replaces the context and reruns init_, which is empty, so
 * conversion behaves the same.
 */
package fr.zenberel.modules.socialplus.core.rest.converter;

import android.content.Context;

public final class FacebookCommentsConverter_
    extends FacebookCommentsConverter
{
    private Context context_;

    private FacebookCommentsConverter_(Context context) {
        context_ = context;
        init_();
    }

    public static FacebookCommentsConverter_ getInstance_(Context context) {
        return new FacebookCommentsConverter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }
}
