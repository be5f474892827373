/*
 * Concrete Instagram adapter created through getInstance_, which resolves the name colour from the
 * Context and sets the base context; rebind repeats this for a new Context. Its loadLogo calls the
 * base method directly on the main thread and posts it to the UI thread with no delay from any
 * other thread.
 */
package fr.zenberel.modules.socialplus.ui.adapter;

import android.content.Context;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import fr.zenberel.modules.socialplus.R;

import org.androidannotations.api.UiThreadExecutor;

public final class SocialPlusNetworkInstagramAdapter_ extends SocialPlusNetworkInstagramAdapter {

    private Context context_;

    private SocialPlusNetworkInstagramAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static SocialPlusNetworkInstagramAdapter_ getInstance_(Context context) {
        return new SocialPlusNetworkInstagramAdapter_(context);
    }

    private void init_() {
        // ContextCompat resolves the colour against the Context's theme where the platform
        // supports it.
        socialplusNetworkItemNameColor = ContextCompat.getColor(context_, R.color.socialplus_network_item_name_color);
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
                    SocialPlusNetworkInstagramAdapter_.super.loadLogo(logo, url);
                }
            }, 0L);
        }
    }

}
