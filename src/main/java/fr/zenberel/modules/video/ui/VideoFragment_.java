/*
 * Subclass of VideoFragment that copies its arguments Bundle into fields before the parent
 * onCreate runs, so VideoFragment sees videoId when it decides whether to start the player. Unlike
 * a list fragment, it binds no views and supplies no fallback layout. viewDestroyed_, cleared in
 * onCreateView and set in onDestroyView, gates the wrapped UI methods, which run directly on the
 * main thread or are posted there otherwise. FragmentBuilder_ writes arguments under the same keys
 * that injectFragmentArguments_ reads.
 */
package fr.zenberel.modules.video.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.mediarouter.DataModel;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoFragment_ extends VideoFragment
    implements HasViews
{

    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";

    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";

    public final static String SOURCE_ID_ARG = "sourceIdArg";

    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";

    public final static String IS_CUSTOMIZABLE_ARG = "customizable";

    /**
     * Key for the id that VideoFragment.onCreate checks before starting the video activity.
     */
    public final static String VIDEO_ID_ARG = "videoId";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Starts true, so wrapped UI calls made before a view exists are ignored.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must come before super.onCreate, since VideoFragment.onCreate reads videoId straight
        // away.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // There is no fallback layout: contentView_ is whatever the parent returns, possibly null,
        // in which case internalFindViewById returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        viewDestroyed_ = true;
    }

    /**
     * Nothing registers with the notifier here, so the notifyViewChanged call in onViewCreated
     * reaches no listener from this class.
     */
    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VideoFragment_.FragmentBuilder_ builder() {
        return new VideoFragment_.FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Missing keys leave fields at their defaults; without a videoId key, videoId stays unset
        // and no activity is started.
        if (args!= null) {
            if (args.containsKey(SOURCE_ID_ARG)) {
                sourceId = args.getLong(SOURCE_ID_ARG);
            }
            if (args.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args.getString(OVERRIDE_TITLE_ARG);
            }
            if (args.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args.containsKey(FROM_SUPER_MODULE_ARG)) {
                // Read with getSerializable and cast, matching how the builder stores the boxed
                // Boolean.
                fromSuperModule = ((Boolean) args.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args.containsKey(VIDEO_ID_ARG)) {
                videoId = args.getString(VIDEO_ID_ARG);
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread, the call runs directly if a view exists; otherwise it is posted with
        // no delay, and the flag is checked again inside the task, since the view may be destroyed
        // before the task runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        VideoFragment_.super.setTitle(title);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Same routing as setTitle; loading changes with no view are dropped.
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
                        VideoFragment_.super.setLoadingState(active);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Toasts requested while no view exists are discarded on either thread.
     */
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
                        VideoFragment_.super.showToast(message, duration);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Navigation is skipped when the view is gone at call time or when the posted task runs.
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
                        VideoFragment_.super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Chainable builder over the base class's args Bundle; for example
     * builder().videoId(id).build() yields a VideoFragment_ that starts playback in onCreate when
     * id is non-empty.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder< VideoFragment_.FragmentBuilder_, VideoFragment >
    {


        @Override
        public VideoFragment build() {
            VideoFragment_ fragment_ = new VideoFragment_();
            // Arguments are set before the fragment is returned, so they are present when onCreate
            // injects them.
            fragment_.setArguments(args);
            return fragment_;
        }

        public VideoFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public VideoFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public VideoFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public VideoFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public VideoFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public VideoFragment_.FragmentBuilder_ videoId(String videoId) {
            args.putString(VIDEO_ID_ARG, videoId);
            return this;
        }

    }

}
