/*
 * Full-screen ad screen that shows an image from AdManager. It ends with RESULT_OK on every exit
 * path: after the configured display time, when the image fails to load, or when the close button
 * is pressed. Tapping the image opens the ad link and stops the timed close.
 */
package fr.zenberel.app;

import android.app.Activity;
import android.os.Handler;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fr.zenberel.app.ad.AdManager;
import fr.zenberel.modules.common.config.AdConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.utils.IntentUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_ad")
public class AdActivity extends Activity {

    @ViewById(resName = "image")
    ImageView image;

    @Bean
    AdManager adManager;

    /**
     * Set when the user opens the ad link; the timed close checks it so the screen is not finished
     * while the link is open.
     */
    private boolean adClicked;

    /**
     * Set by the close button so the delayed runnable does nothing once the activity has already
     * finished.
     */
    private boolean closed;

    @AfterViews
    void afterViews() {
        Picasso picasso = Picasso.get();
        RequestCreator creator = null;
        // A bundled resource takes priority over a cached file; if neither exists nothing is
        // loaded and only the close button ends the screen.
        if(adManager.isAdResourceAvailable()) {
            creator = picasso.load(adManager.getImageResId());
        } else if(adManager.isImageInCache()) {
            creator = picasso.load(adManager.getImageFile());
        }
        if(creator != null) {
            creator.fit();
            creator.centerCrop();
            creator.into(image, new Callback() {
                @Override
                public void onSuccess() {
                    final AdConfig adConfig = Config.getInstance().getAdConfig();
                    if (adConfig != null) {
                        final Handler handler = new Handler();
                        // The timer starts only after a successful load and only when an AdConfig
                        // exists; getDisplayingTime is used as milliseconds, so 3000 closes the
                        // screen after three seconds.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!closed && !adClicked) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        }, adConfig.getDisplayingTime());
                    }
                }

                @Override
                public void onError(Exception e) {
                    // A failed image load ends the screen at once, with the same result as a
                    // normal close.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }

    @Click(resName = "image")
    void onImageClick() {
        // Taps are ignored when the ad has no link, and the timer keeps running.
        if(adManager.hasLink()) {
            adClicked = true;
            openAdLink();
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void openAdLink() {
        IntentUtils.launchWebBrowser(this, AdManager.getAdUri());
    }

    @Click(resName = "close_button")
    void onCloseButtonClick() {
        closed = true;
        setResult(RESULT_OK);
        finish();
    }

}
