/*
 * Extends WebViewFragment to copy fragment arguments into its inherited fields and to run several
 * UI methods on the main thread. In onCreate it briefly installs its own notifier so that init_
 * registers this fragment as a listener on it, then restores the previous notifier. Later,
 * onViewCreated fires that notifier, which reaches onViewChanged and so init(). contentView_ and
 * viewDestroyed_ track the view's lifetime between onCreateView and onDestroyView, and each
 * wrapped UI call is dropped while viewDestroyed_ is true. FragmentBuilder_ writes the same
 * argument keys that injectFragmentArguments_ reads back.
 */
package fr.zenberel.modules.common.ui;

import android.annotation.SuppressLint;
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
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebViewFragment_
    extends WebViewFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The fragment argument representing the source id of this fragment
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    /**
     * The fragment argument representing the module label of this fragment
     */
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    /**
     * The fragment argument representing the module message of this fragment
     */
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    /**
     * The fragment argument telling whether this fragment was opened from a super module
     */
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    /**
     * The fragment argument telling whether this fragment is customizable
     */
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    /**
     * The fragment argument representing the url to display in webview
     */
    public final static String URL_ARG = "url";
    /**
     * Holds the listener that init_ registers during onCreate, and notifies it from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Starts true, so wrapped UI calls made before onCreateView, or after onDestroyView, are
     * skipped.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, and registration goes to
        // whichever notifier is current, so the swap must come before init_ and the restore after
        // it, or the listener would land on another notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so the superclass's onCreate already sees
        // sourceId, url and the other argument fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // There is no view before onCreateView or after onDestroyView, so lookups return null
        // then.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept so internalFindViewById can search it, and wrapped UI calls are enabled
        // only once the superclass has built it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;

    }

    @Override
    public void onDestroyView() {
        // Superclass teardown runs while the view reference and flag are still live; from then on,
        // lookups return null and wrapped UI calls are ignored.
        super.onDestroyView();
        contentView_ = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass's onViewCreated, so init() sees a view that is fully set up;
        // this repeats each time the view is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        // Each field is set only when its key is present, so a missing key or a null bundle leaves
        // the field's current value untouched.
        Bundle args = getArguments();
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
                // Read as a Serializable and cast to Boolean, matching the builder's
                // putSerializable, so a stored null gives a null Boolean.
                fromSuperModule = ((Boolean) args.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args.containsKey(URL_ARG)) {
                url = args.getString(URL_ARG);
            }
        }
    }

    /**
     * On the main thread the call runs at once; from any other thread it is posted through
     * UiThreadExecutor with no delay. viewDestroyed_ is checked when the call actually runs, so a
     * view destroyed between posting and running drops the call.
     */
    @Override
    public void setTitle(final String title) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        WebViewFragment_.super.setTitle(title);
                    }
                }
            }, 0L);
        }
    }

    /**
     * Same main-thread routing and destroyed-view check as setTitle.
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
                        WebViewFragment_.super.setLoadingState(active);
                    }
                }
            }, 0L);
        }
    }

    /**
     * Same main-thread routing and destroyed-view check as setTitle; message and duration are
     * passed through unchanged.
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
                        WebViewFragment_.super.showToast(message, duration);
                    }
                }
            }, 0L);
        }
    }

    /**
     * Same main-thread routing and destroyed-view check as setTitle, with all three arguments
     * forwarded.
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
                        WebViewFragment_.super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
                    }
                }
            }, 0L);
        }
    }

    /**
     * Same main-thread routing and destroyed-view check as setTitle, so a load requested from a
     * background thread runs later on the main thread.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void load(final String pUrl) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.load(pUrl);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        WebViewFragment_.super.load(pUrl);
                    }
                }
            }, 0L);
        }
    }

    /**
     * Same main-thread routing and destroyed-view check as setTitle.
     */
    @Override
    public void displayError() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.displayError();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        WebViewFragment_.super.displayError();
                    }
                }
            }, 0L);
        }
    }

    /**
     * Reached through notifyViewChanged in onViewCreated, so init() runs once the view exists.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        init();
    }

    /**
     * Each setter puts one value into args and returns this for chaining, and build attaches args
     * to a new fragment. For example, builder().url(u).sourceId(3L).build() yields a fragment
     * whose onCreate sets url and sourceId and leaves the other fields unchanged.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, WebViewFragment>
    {


        @Override
        public WebViewFragment build() {
            // The subclass is instantiated, not WebViewFragment, so argument injection and the
            // main-thread wrappers apply.
            WebViewFragment_ fragment_ = new WebViewFragment_();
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

        public FragmentBuilder_ url(String url) {
            args.putString(URL_ARG, url);
            return this;
        }

    }

}
