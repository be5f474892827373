/*
 * Extends PagerImageItemFragment to copy fragment arguments into its fields, inflate the image
 * item layout, bind the image view and then call afterView. onCreate registers this object on its
 * own view-change notifier and injects the argument bundle; onViewCreated fires that notifier, so
 * onViewChanged looks up the image view and starts the load. Inherited UI calls (title, loading
 * state, toast, redirect) run on the main thread and are skipped once the view is destroyed.
 * FragmentBuilder_ writes values into a Bundle under the same keys that injectFragmentArguments_
 * reads back.
 */
package fr.zenberel.modules.article.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.mediarouter.DataModel;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PagerImageItemFragment_
    extends PagerImageItemFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These key constants hold the same literal strings used by the builder and by
     * injectFragmentArguments_, so changing one side alone breaks argument passing.
     */
    public static final String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String URL_ARG = "url";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Starts true, so UI calls made before onCreateView, or after onDestroyView, are ignored
     * rather than touching a missing view.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in so that the listener registration inside init_
        // attaches to it, and the previous notifier is restored afterwards so later registrations
        // go back where they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so argument fields such as sourceId and url are
        // already set when the base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever no content view exists, which is before onCreateView and after
        // onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply a view; the item layout is inflated only when it returns null,
        // with attachToRoot false so the fragment framework attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_article_pager_image_item, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view and image references lets the destroyed hierarchy be released; image
        // is bound again by the next onViewChanged.
        contentView_ = null;
        image = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged, so the image lookup and afterView only happen after the
        // content view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PagerImageItemFragment_.FragmentBuilder_ builder() {
        return new PagerImageItemFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Yields null if the content view has no view with this id, and then afterView receives a
        // null target.
        image = ((ImageView) hasViews.internalFindViewById(R.id.image));
        afterView();
    }

    private void injectFragmentArguments_() {
        // Each key is copied only when present, so absent keys leave the field's current value; a
        // null bundle leaves every field untouched.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("sourceIdArg")) {
                sourceId = args_.getLong("sourceIdArg");
            }
            if (args_.containsKey("moduleTitleArg")) {
                overrideTitle = args_.getString("moduleTitleArg");
            }
            if (args_.containsKey("moduleFragmentArg")) {
                moduleMessage = args_.getParcelable("moduleFragmentArg");
            }
            if (args_.containsKey("fromSuperModule")) {
                // Read with getSerializable and cast because the builder stores this flag as a
                // boxed Boolean, which may be null.
                fromSuperModule = ((Boolean) args_.getSerializable("fromSuperModule"));
            }
            if (args_.containsKey("customizable")) {
                isCustomizable = args_.getBoolean("customizable");
            }
            if (args_.containsKey("url")) {
                url = args_.getString("url");
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the call runs at once; from any other thread it is posted to the UI
        // thread with no delay, and viewDestroyed_ is checked again when the task runs because the
        // view may be gone by then.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        PagerImageItemFragment_.super.setTitle(title);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // Same threading and destroyed-view check as setTitle.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        PagerImageItemFragment_.super.setLoadingState(active);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        // Same threading and destroyed-view check as setTitle; the toast is silently dropped after
        // the view is destroyed.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        PagerImageItemFragment_.super.showToast(message, duration);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel, final boolean openOnBottomSheet, final int removeFragments) {
        // Same threading and destroyed-view check as setTitle, applied to redirection.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        PagerImageItemFragment_.super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
                    }
                }
            }, 0L);
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, PagerImageItemFragment>
    {


        @Override
        public PagerImageItemFragment build() {
            // The concrete subclass is always instantiated so argument injection and view binding
            // take place, even though the declared return type is the base fragment.
            PagerImageItemFragment_ fragment_ = new PagerImageItemFragment_();
            // The arguments bundle is read back in onCreate by injectFragmentArguments_, so values
            // set after build() have no effect on this fragment.
            fragment_.setArguments(args);
            return fragment_;
        }

        public PagerImageItemFragment_.FragmentBuilder_ sourceId(long sourceId) {
            // Keys written by these setters must stay identical to those read in
            // injectFragmentArguments_.
            args.putLong("sourceIdArg", sourceId);
            return this;
        }

        public PagerImageItemFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString("moduleTitleArg", overrideTitle);
            return this;
        }

        public PagerImageItemFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        public PagerImageItemFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable("fromSuperModule", fromSuperModule);
            return this;
        }

        public PagerImageItemFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean("customizable", isCustomizable);
            return this;
        }

        public PagerImageItemFragment_.FragmentBuilder_ url(String url) {
            args.putString("url", url);
            return this;
        }

    }

}
