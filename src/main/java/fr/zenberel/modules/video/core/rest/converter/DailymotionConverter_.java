/*
 * Subclass of DailymotionConverter that holds a Context. getInstance_ builds a new instance on
 * every call rather than a shared one, and rebind replaces the Context and reruns the empty init_
 * hook.
 */
package fr.zenberel.modules.video.core.rest.converter;

import android.content.Context;

public final class DailymotionConverter_
    extends DailymotionConverter
{

    private Context context_;

    private DailymotionConverter_(Context context) {
        context_ = context;
        init_();
    }

    public static DailymotionConverter_ getInstance_(Context context) {
        return new DailymotionConverter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
