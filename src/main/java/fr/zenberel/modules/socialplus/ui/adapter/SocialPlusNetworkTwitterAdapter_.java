/*
 * Concrete Twitter adapter created through getInstance_; init_ only sets the base context because
 * this adapter injects no resources, and rebind repeats that for a new Context. loadLogo runs the
 * base method at once on the main thread and posts it to the UI thread from any other thread.
 */
package fr.zenberel.modules.socialplus.ui.adapter;

import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;

import org.androidannotations.api.UiThreadExecutor;

public final class SocialPlusNetworkTwitterAdapter_ extends SocialPlusNetworkTwitterAdapter {

    private Context context_;

    private SocialPlusNetworkTwitterAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static SocialPlusNetworkTwitterAdapter_ getInstance_(Context context) {
        return new SocialPlusNetworkTwitterAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    void loadLogo(final ImageView logo, final String url) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.loadLogo(logo, url);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    SocialPlusNetworkTwitterAdapter_.super.loadLogo(logo, url);
                }
            }, 0L);
        }
    }

}
