/*
 * Feeds a CustomViewFlipper with children that fill it: bitmaps become ImageViews over a
 * BitmapDrawable, drawables become ImageViews, and views are added as they are. Every add passes
 * down through addImage, addDrawable and addView, and each runs on the UI thread and is dropped
 * once the view is destroyed.
 */
package fr.zenberel.modules.common.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.zenberel.modules.common.AbstractModuleFragment;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Flips through its images argument, and through any image or view added later, each filling the
 * fragment.
 */
@EFragment(resName = "custom_image_flipping_fragment")
public class CustomImageFlippingFragment extends AbstractModuleFragment {

    @ViewById
    protected CustomViewFlipper imagesFlipper;

    /**
     * Optional bitmaps given at creation; null leaves the flipper empty until something is added.
     */
    @FragmentArg
    ArrayList<Bitmap> images;

    @AfterViews
    void afterView() {
        if (images != null) {
            for (Bitmap image : images) {
                addImage(image);
            }
        }
        imagesFlipper.startFlipping();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void clearImages() {
        // Removes every child, views added through addView included, not only images.
        imagesFlipper.removeAllViews();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void addImage(Bitmap bitmap) {
        addDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void addDrawable(Drawable drawable) {
        ImageView imageView = new ImageView(getContext());
        // CENTER_CROP fills the whole view, keeps the image's aspect ratio and cuts off what
        // overflows.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageDrawable(drawable);
        addView(imageView);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void addView(View view) {
        // MATCH_PARENT on both sides makes every child fill the flipper; this replaces any layout
        // params the view had.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imagesFlipper.addView(view);
    }

    @Override
    protected String getDefaultTitle() {
        return null;
    }
}
