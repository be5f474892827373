/*
 * Concrete Facebook adapter created through getInstance_, whose init_ fills the injected fields
 * from a Context: the logo size in pixels, a SocialPlusManager instance and the base class's
 * context. The two overrides set the threading: loadLogo always reaches Picasso on the main
 * thread, and the picture URL lookup in loadFacebookImage runs on BackgroundExecutor.
 */
package fr.zenberel.modules.socialplus.ui.adapter;

import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;

import fr.zenberel.modules.socialplus.R;
import fr.zenberel.modules.socialplus.core.SocialPlusManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class SocialPlusNetworkFacebookAdapter_ extends SocialPlusNetworkFacebookAdapter {

    private Context context_;

    private SocialPlusNetworkFacebookAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static SocialPlusNetworkFacebookAdapter_ getInstance_(Context context) {
        return new SocialPlusNetworkFacebookAdapter_(context);
    }

    private void init_() {
        logoSize = context_.getResources().getDimensionPixelSize(R.dimen.socialplus_network_item_logoSize);
        socialPlusManager = SocialPlusManager_.getInstance_(context_);
        context = context_;
    }

    /**
     * Swaps in a new Context and reruns init_, so the pixel size, the manager and the base context
     * all come from the new Context.
     */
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
                    SocialPlusNetworkFacebookAdapter_.super.loadLogo(logo, url);
                }
            }, 0L);
        }
    }

    @Override
    void loadFacebookImage(final ImageView logo, final String objectId, final int width, final int height) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SocialPlusNetworkFacebookAdapter_.super.loadFacebookImage(logo, objectId, width, height);
                } catch (Throwable e) {
                    // Any Throwable from the background lookup goes to the default uncaught
                    // exception handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
