/*
 * Extends NotificationMessagesFragment to fill its fields from the arguments bundle, create its
 * NotificationManager_ and PushAdapter_, bind its view fields, and move selected calls onto the
 * right thread. During onCreate, init_ registers this fragment with its own notifier and reads the
 * arguments; after onViewCreated that notifier calls onViewChanged, which looks up the views. The
 * UI methods run on the main thread, and forceReloadMessages runs on a background executor. The
 * volatile viewDestroyed_ flag is false only between onCreateView and onDestroyView, and the UI
 * overrides skip their work while it is true. FragmentBuilder_ writes the same keys that
 * injectFragmentArguments_ reads.
 */
package fr.zenberel.modules.notifications.ui.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.notifications.R;
import fr.zenberel.modules.notifications.core.NotificationManager_;
import fr.zenberel.modules.notifications.core.model.NotificationCategory;
import fr.zenberel.modules.notifications.ui.fragment.adapter.PushAdapter_;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationMessagesFragment_
    extends NotificationMessagesFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys; the builder and injectFragmentArguments_ repeat these strings as literals
     * instead of using the constants, so a key changed here must also be changed in both places.
     */
    public static final String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String PUSH_CATEGORIES_ARG = "pushCategories";
    public static final String PUSH_CATEGORY_ARG = "pushCategory";
    public static final String SOURCE_ID_ARG = "sourceIdArg";

    /**
     * Root view returned by the parent's onCreateView; it is null before creation and after
     * onDestroyView, and internalFindViewById then returns null.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Volatile because posted Runnables and other threads read it; it starts true so UI calls made
     * before onCreateView are dropped.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current so that the registration in init_ attaches to it;
        // the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the argument fields and the two beans are already set
        // when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no view, every lookup yields null, so onViewChanged would assign null to every view
        // field.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference so the fragment holds nothing from the destroyed hierarchy;
        // onViewChanged looks the views up again on the next creation.
        contentView_ = null;
        recyclerView = null;
        swipe = null;
        progress_bar = null;
        empty = null;
        error = null;
        // Set last, so UI tasks that were posted earlier and run after this point are skipped.
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        // Attaches to the notifier installed in onCreate; the notifyViewChanged call in
        // onViewCreated later reaches onViewChanged through it.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Each fragment instance gets new bean instances built from the activity available at
        // onCreate time.
        pushManager = NotificationManager_.getInstance_(getActivity());
        pushAdapter = PushAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated returns, so the parent's onViewCreated still sees the
        // view fields unassigned on first creation.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static fr.zenberel.modules.notifications.ui.fragment.NotificationMessagesFragment_.FragmentBuilder_ builder() {
        return new fr.zenberel.modules.notifications.ui.fragment.NotificationMessagesFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout gives null, and a widget of another type makes the cast
        // throw; configureSwipeRefreshLayout runs only after swipe is assigned.
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        swipe = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
        progress_bar = hasViews.internalFindViewById(R.id.progress_bar);
        empty = hasViews.internalFindViewById(R.id.empty);
        error = hasViews.internalFindViewById(R.id.error);
        configureSwipeRefreshLayout();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments every field keeps its default, and each key is applied only when
        // present, so a partial bundle overrides only some fields.
        if (args_!= null) {
            if (args_.containsKey("sourceIdArg")) {
                sourceId = args_.getLong("sourceIdArg");
            }
            if (args_.containsKey("moduleTitleArg")) {
                overrideTitle = args_.getString("moduleTitleArg");
            }
            if (args_.containsKey("moduleFragmentArg")) {
                moduleMessage = ((LocalizedString) args_.getParcelable("moduleFragmentArg"));
            }
            if (args_.containsKey("fromSuperModule")) {
                // Read with getSerializable to match the builder's putSerializable on a boxed
                // Boolean.
                fromSuperModule = ((Boolean) args_.getSerializable("fromSuperModule"));
            }
            if (args_.containsKey("customizable")) {
                isCustomizable = args_.getBoolean("customizable");
            }
            if (args_.containsKey("pushCategories")) {
                // The cast is unchecked, so the element type of the list is not verified here.
                pushCategories = ((ArrayList<NotificationCategory> ) args_.getSerializable("pushCategories"));
            }
            if (args_.containsKey("pushCategory")) {
                pushCategory = ((NotificationCategory) args_.getSerializable("pushCategory"));
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the call runs at once; from any other thread it is posted with zero
        // delay, and the flag is checked again when the task runs because the view may be
        // destroyed in the meantime.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        NotificationMessagesFragment_.super.setTitle(title);
                    }
                }

            }, 0);
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // Same main-thread dispatch and destroyed-view guard as setTitle, so a loading-state
        // change requested after onDestroyView is dropped.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        NotificationMessagesFragment_.super.setLoadingState(active);
                    }
                }

            }, 0);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        // Toasts requested while no view exists are dropped silently, not queued.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        NotificationMessagesFragment_.super.showToast(message, duration);
                    }
                }

            }, 0);
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel, final boolean openOnBottomSheet, final int removeFragments) {
        // A redirect requested while the view is destroyed is dropped without notice to the
        // caller.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        NotificationMessagesFragment_.super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
                    }
                }

            }, 0);
        }
    }

    @Override
    void showMessages() {
        // Same dispatch as setTitle; a background load can call this directly and the rows are
        // updated on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showMessages();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        NotificationMessagesFragment_.super.showMessages();
                    }
                }

            }, 0);
        }
    }

    @Override
    void forceReloadMessages() {
        // Returns at once and runs the parent's reload on BackgroundExecutor; no view check
        // applies here, so the reload runs even with no view.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    NotificationMessagesFragment_.super.forceReloadMessages();
                } catch (Throwable e) {
                    // Sends any Throwable from the reload to the default uncaught handler, so it
                    // is not lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Collects values in the inherited args bundle; setting a key twice keeps the last value, and
     * build always returns a NotificationMessagesFragment_, so the argument reading and thread
     * overrides apply.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, NotificationMessagesFragment>
    {


        @Override
        public NotificationMessagesFragment build() {
            NotificationMessagesFragment_ fragment_ = new NotificationMessagesFragment_();
            // The arguments must be attached before the fragment is added, because
            // injectFragmentArguments_ reads them only during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ sourceId(long sourceId) {
            args.putLong("sourceIdArg", sourceId);
            return this;
        }

        public FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString("moduleTitleArg", overrideTitle);
            return this;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        /**
         * Stored as a Serializable boxed Boolean, so a null value can be put here.
         */
        public FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable("fromSuperModule", fromSuperModule);
            return this;
        }

        public FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean("customizable", isCustomizable);
            return this;
        }

        /**
         * The list is put as a Serializable, so its elements are serialized along with it whenever
         * the bundle is parceled.
         */
        public FragmentBuilder_ pushCategories(ArrayList<NotificationCategory> pushCategories) {
            args.putSerializable("pushCategories", pushCategories);
            return this;
        }

        public FragmentBuilder_ pushCategory(NotificationCategory pushCategory) {
            args.putSerializable("pushCategory", pushCategory);
            return this;
        }

    }

}
