/*
 * Shows one image, taken from a File or a URL, in a zoomable view, with an optional title and a
 * share menu item. afterViews creates a UIStateDelegate and starts a Picasso load, and Picasso
 * reports back through onSuccess or onError to switch the display from loading to data or error.
 * Zooming beyond the minimum turns fullscreen on and hides the title; a back press or onStop turns
 * it off again. pictureLoading and reloadOnStart together let a load cancelled in onStop be
 * restarted in onStart.
 */
package fr.zenberel.modules.common.ui;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ShareUtils;
import fr.zenberel.modules.common.utils.StorageUtil;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.ViewById;

/**
 * The layout and the options menu are resolved by resource name rather than by R field.
 */
@EFragment(resName = "common_fullscreen_image_fragment")
@OptionsMenu(resName = "lp_common_share")
public class FullScreenImageFragment extends AbstractModuleFragment implements Callback, TouchImageView.OnZoomListener {

    @ViewById
    View container, progress_bar, error;

    @ViewById
    TextView titleText;

    @ViewById
    TouchImageView pictureImage;

    @FragmentArg
    String title;

    @FragmentArg
    String url;

    @FragmentArg
    File file;

    @OptionsMenuItem
    MenuItem menuShare;
    /**
     * Hides the share item in onPrepareOptionsMenu only when the argument is supplied as false.
     */
    @FragmentArg
    boolean menuShareIsPresent = true; // default is true

    private UIStateDelegate stateDelegate;

    /**
     * pictureLoading is true from loadPicture until a Picasso callback arrives; reloadOnStart
     * holds its value at the last onStop.
     */
    private boolean pictureLoading, reloadOnStart;

    @AfterViews
    void afterViews() {
        stateDelegate = new UIStateDelegate(progress_bar, container, error, error);

        // A null or empty title hides the title view for good, because setFullscreen only toggles
        // it when a title exists.
        if (StringUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }

        pictureImage.setOnZoomListener(this);
        loadPicture();
    }

    @Override public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if(menuShareIsPresent){
            ToolbarDelegate.applyToolBarMenuItemDefaultColor(getContext(),menuShare);
        }
        else{
            menuShare.setVisible(false);
        }
    }

    /**
     * file takes precedence over url. If neither is set, the url call throws inside the try and
     * the error is only logged, which leaves the state at LOADING and pictureLoading true.
     */
    void loadPicture() {
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);
        pictureLoading = true;
        try {
            if (file != null) {
                Picasso.get().load(file).into(pictureImage, this);
            } else {
                // The field itself is rewritten, for example "/sdcard/a.jpg" becomes
                // "file:/sdcard/a.jpg". A later reload therefore does not add the prefix again,
                // and sharing sends the prefixed form.
                if (url.startsWith("/")) {
                    url = "file:" + url;
                }
                Picasso.get().load(url).into(pictureImage, this);
            }
        } catch (Throwable e) {
            Logger.error("Couldn't load pictureImage from %s or %s", file, url);
        }
    }

    @Override public void setFullscreen(boolean fullscreen) {
        super.setFullscreen(fullscreen);
        if (!StringUtils.isEmpty(title)) {
            titleText.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        }
    }

    @Override public boolean onBackPressed() {
        if (isFullscreen()) {
            setFullscreen(false);
            // When fullscreen, the back press is consumed: the fragment leaves fullscreen and
            // zooms back out instead of closing.
            pictureImage.setZoom(pictureImage.getMinZoom());
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (reloadOnStart) {
            // Cleared before loading, so only a later onStop that finds a load still pending can
            // set it again.
            reloadOnStart = false;
            loadPicture();
        }
    }

    @Override
    public void onStop() {
        // Fullscreen is left on stop, and the pending Picasso load is cancelled so its callback
        // does not arrive after the fragment has stopped; onStart loads it again.
        if (isFullscreen()) {
            setFullscreen(false);
        }
        // Records whether a load was still pending, so onStart reloads only an unfinished image
        // and not one already shown.
        reloadOnStart = pictureLoading;
        Picasso.get().cancelRequest(pictureImage);
        super.onStop();
    }

    @OptionsItem
    @Background
    void menuShare() {
        // A local file is shared through a path built by StorageUtil from the file's name, not
        // from the File's own path; otherwise the title and url are shared as text.
        if (file != null) {
            try {
                ShareUtils.shareFile(
                        getActivity(), null, null, StorageUtil.getFilePathBitmap(file.getName()), "image/*");
            } catch (Exception e) {
                Logger.error("Can't share %s", e, file.getAbsolutePath());
            }
        } else {
            ShareUtils.shareUrlOrText(getActivity(), title, url);
        }
    }

    @Override protected String getDefaultTitle() {
        return title;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // region | Picasso CallBack & Zoom listener |
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override public void onSuccess() {
        pictureLoading = false;
        stateDelegate.setState(UIStateDelegate.UIState.DATA);
    }

    @Override public void onError(Exception e) {
        // Ending the load here means a later onStop does not request the image again.
        pictureLoading = false;
        stateDelegate.setState(UIStateDelegate.UIState.ERROR);
    }

    @Override public void notifyZoomChange() {
        // pictureImage is null once the view is destroyed. Fullscreen is on exactly while the
        // current zoom exceeds the minimum.
        if (pictureImage != null) {
            setFullscreen(pictureImage.getCurrentZoom() > pictureImage.getMinZoom());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // endregion | Picasso CallBack & Zoom listener |
    ////////////////////////////////////////////////////////////////////////////////////////////////
}
