/*
 * Subclass of YoutubeConverter that holds a Context. getInstance_ returns a new instance per call,
 * and rebind swaps the Context and reruns the empty init_ hook.
 */
package fr.zenberel.modules.video.core.rest.converter;

import android.content.Context;

public final class YoutubeConverter_
    extends YoutubeConverter
{

    private Context context_;

    private YoutubeConverter_(Context context) {
        context_ = context;
        init_();
    }

    public static YoutubeConverter_ getInstance_(Context context) {
        return new YoutubeConverter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
