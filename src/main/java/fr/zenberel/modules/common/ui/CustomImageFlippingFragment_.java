/*
 * Extends CustomImageFlippingFragment with the wiring it needs at run time. During onCreate the
 * fragment arguments are copied into inherited fields. The layout is inflated when the parent
 * supplies no view, and once the view exists imagesFlipper is looked up and afterView runs. The
 * nested builder writes the same keys that injectFragmentArguments_ reads, so building a fragment
 * and reading its arguments back both depend on the constants below. Several UI methods are
 * wrapped so any thread may call them: on the main thread they run at once, otherwise they are
 * posted to it, and in both cases they are skipped while viewDestroyed_ is true.
 */
package fr.zenberel.modules.common.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.mediarouter.DataModel;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CustomImageFlippingFragment_
        extends CustomImageFlippingFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys shared by FragmentBuilder_ when writing and injectFragmentArguments_ when
     * reading; a value is only read back if both sides use the same constant.
     */
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";

    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";

    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";

    public final static String IS_CUSTOMIZABLE_ARG = "customizable";

    public final static String SOURCE_ID_ARG = "sourceIdArg";

    public final static String IMAGES_ARG = "images";

    /**
     * Collects this fragment as a view-changed listener; it is the active notifier only during
     * onCreate, so only that registration lands here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    /**
     * Starts true so wrapped UI calls made before onCreateView are skipped. It is volatile because
     * worker threads read it, and posted runnables read it again on the main thread when they run.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // replaceNotifier swaps the current static notifier and returns the previous one. init_
        // registers with whichever notifier is current, so the order swap, init_, restore matters.
        // Restoring afterwards keeps other objects' registrations out of this fragment's notifier.
        // init_ also runs before super.onCreate, so the argument fields are already filled when
        // the parent's onCreate runs.
        final OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    @SuppressWarnings({
            "hiding",
            "unchecked"
    })
    public <T extends View> T internalFindViewById(final int id) {
        // Yields null rather than throwing when no view exists, for example before onCreateView or
        // after onDestroyView.
        return (T) ((contentView_ == null) ? null : contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // A view returned by the parent takes precedence, and the layout is inflated only when the
        // parent returns null. attachToRoot is false because the fragment's view is attached by
        // the fragment manager, not here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.custom_image_flipping_fragment, container, false);
        }
        // From this point the wrapped UI methods stop skipping their work.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so a fragment that outlives its view does not hold the old
        // hierarchy. Setting the flag makes tasks already posted skip their work when they run.
        contentView_ = null;
        imagesFlipper = null;
        viewDestroyed_ = true;
    }

    @Override
    public void setTitle(final String title) {
        // Compares against the main looper's thread. Every wrapped method below makes the same
        // choice between running now and posting.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            // The runnable checks viewDestroyed_ when it runs, not when it is posted, so a view
            // destroyed in between causes the call to be skipped.
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        // The qualified super reaches the parent's implementation from inside the
                        // anonymous Runnable, where a plain super would refer to Runnable.
                        CustomImageFlippingFragment_.super.setTitle(title);
                    }
                }
            }
                    , 0);
        }
    }

    private void init_(final Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    /**
     * onViewCreated follows onCreateView, so contentView_ is already set when notifyViewChanged
     * calls back into onViewChanged and internalFindViewById.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The lookup goes through internalFindViewById, so it yields null if the layout has no
        // view with this id. afterView runs only after the field is assigned, so it can use
        // imagesFlipper.
        imagesFlipper = (CustomViewFlipper) hasViews.internalFindViewById(R.id.imagesFlipper);
        afterView();
    }

    /**
     * A field is assigned only when its key is present, so a missing key leaves the field's
     * existing value, and null arguments change nothing. fromSuperModule is read as a Serializable
     * Boolean and can therefore be null, whereas isCustomizable is read as a primitive.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = args_.getLong(SOURCE_ID_ARG);
            }
            if (args_.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args_.getString(OVERRIDE_TITLE_ARG);
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args_.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args_.containsKey(IMAGES_ARG)) {
                images = args_.getParcelableArrayList(IMAGES_ARG);
            }
        }
    }

    /**
     * The inherited args Bundle collects each value, and every setter returns this so calls chain.
     * Example: builder().sourceId(5).isCustomizable(true).build() yields a fragment whose onCreate
     * sets sourceId to 5 and isCustomizable to true.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, CustomImageFlippingFragment> {


        @Override
        public CustomImageFlippingFragment build() {
            // The subclass is instantiated so the wiring above applies, although the return type
            // is the parent. The arguments are set here, before the fragment is attached.
            CustomImageFlippingFragment_ fragment_ = new CustomImageFlippingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        /**
         * The bitmaps travel in the arguments Bundle as Parcelables under IMAGES_ARG.
         */
        public FragmentBuilder_ images(ArrayList<Bitmap> images) {
            args.putParcelableArrayList(IMAGES_ARG, images);
            return this;
        }

    }

    /**
     * Uses the same main-thread or posted dispatch as setTitle, and is skipped whenever the view
     * is gone.
     */
    @Override
    protected void setLoadingState(final boolean active) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        CustomImageFlippingFragment_.super.setLoadingState(active);
                    }
                }
            }
                    , 0);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        CustomImageFlippingFragment_.super.showToast(message, duration);
                    }
                }
            }
                    , 0);
        }
    }

    /**
     * All three arguments are final so the posted Runnable can capture them.
     */
    @Override
    public void redirectDataModel(final DataModel dataModel, final boolean openOnBottomSheet, final int removeFragments) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        CustomImageFlippingFragment_.super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
                    }
                }
            }
                    , 0);
        }
    }

    /**
     * When clearImages and then addImage are called from a worker thread, each one is posted as
     * its own task and checked against viewDestroyed_ again when it runs.
     */
    @Override
    public void clearImages() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.clearImages();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        CustomImageFlippingFragment_.super.clearImages();
                    }
                }
            }
                    , 0);
        }
    }

    @Override
    public void addImage(final Bitmap bitmap) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.addImage(bitmap);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        CustomImageFlippingFragment_.super.addImage(bitmap);
                    }
                }
            }
                    , 0);
        }
    }

    @Override
    public void addDrawable(final Drawable drawable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.addDrawable(drawable);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        CustomImageFlippingFragment_.super.addDrawable(drawable);
                    }
                }
            }
                    , 0);
        }
    }

    /**
     * Same dispatch as the other wrappers; a view passed in after onDestroyView is never handed to
     * the parent.
     */
    @Override
    public void addView(final View view) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.addView(view);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        CustomImageFlippingFragment_.super.addView(view);
                    }
                }
            }
                    , 0);
        }
    }

}
