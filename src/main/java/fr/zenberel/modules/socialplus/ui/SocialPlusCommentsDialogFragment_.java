/*
 * Supplies the runtime behaviour behind the annotations on SocialPlusCommentsDialogFragment. It
 * reads network and item from the arguments bundle, looks up SocialPlusManager, inflates the
 * layout, binds the view fields and then calls afterViews. A notifier swapped in during onCreate
 * registers this fragment, so onViewCreated can pass the view-changed event to onViewChanged.
 * viewDestroyed_ is true until onCreateView and again after onDestroyView, and each of the three
 * UI-thread wrappers checks it before delegating. loadComments is handed to a background executor,
 * while the callbacks and setLoadingState run at once when already on the main thread and are
 * posted there otherwise.
 */
package fr.zenberel.modules.socialplus.ui;

import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.socialplus.R;
import fr.zenberel.modules.socialplus.core.SocialPlusManager_;
import fr.zenberel.modules.socialplus.core.model.Comment;
import fr.zenberel.modules.socialplus.core.model.Item;
import fr.zenberel.modules.socialplus.core.model.Network;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SocialPlusCommentsDialogFragment_ extends SocialPlusCommentsDialogFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These bundle keys are shared by FragmentBuilder_, which writes them, and
     * injectFragmentArguments_, which reads them back.
     */
    public final static String NETWORK_ARG = "network";
    public final static String ITEM_ARG = "item";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, so any UI-thread call that arrives before onCreateView is dropped.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier becomes the current one while init_ runs, so the registration
        // in init_ goes to onViewChangedNotifier_. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments and the manager are set before super.onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made outside that
        // window give null views.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass's view is used when it returns one. Only on null is the layout inflated,
        // with attachToRoot false because the view is handed back rather than added to the
        // container here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_socialplus_dialog_comments, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View references are dropped after super.onDestroyView so the dead hierarchy is not held.
        // Later UI calls are blocked by viewDestroyed_.
        contentView_ = null;
        emptyView = null;
        nbLikes = null;
        recyclerView = null;
        swipeRefreshLayout = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        socialPlusManager = SocialPlusManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super means the view exists when onViewChanged binds the fields and
        // calls afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        nbLikes = ((TextView) hasViews.internalFindViewById(R.id.nbLikes));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        // afterViews must come after the four lookups, because it dereferences nbLikes,
        // recyclerView and swipeRefreshLayout straight away.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // A missing bundle or key leaves the field unchanged, which is null for a new instance.
        if (args!= null) {
            if (args.containsKey(NETWORK_ARG)) {
                network = ((Network) args.getSerializable(NETWORK_ARG));
            }
            if (args.containsKey(ITEM_ARG)) {
                item = ((Item) args.getSerializable(ITEM_ARG));
            }
        }
    }

    @Override
    public void onDataRetrieved(final @NonNull List<Comment> data, final boolean isFromCache, final @Nullable Exception errorMessage) {
        // On the main thread the call runs at once. From any other thread it is posted with no
        // delay, and the destroyed check is repeated inside the runnable because the view may be
        // destroyed between posting and running.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onDataRetrieved(data, isFromCache, errorMessage);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SocialPlusCommentsDialogFragment_.super.onDataRetrieved(data, isFromCache, errorMessage);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void onDataNotRetrieved(final Exception e) {
        // Same thread hop and destroyed-view check as onDataRetrieved, applied to the failure
        // path.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onDataNotRetrieved(e);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SocialPlusCommentsDialogFragment_.super.onDataNotRetrieved(e);
                    }
                }
            }, 0L);
        }
    }

    @Override
    void setLoadingState(final boolean isLoading) {
        // Needed because loadComments calls this from a background thread; the spinner change is
        // then posted to the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(isLoading);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SocialPlusCommentsDialogFragment_.super.setLoadingState(isLoading);
                    }
                }
            }, 0L);
        }
    }

    @Override
    void loadComments() {
        // The request runs on the background executor so the manager call does not block the main
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    SocialPlusCommentsDialogFragment_.super.loadComments();
                } catch (Throwable e) {
                    // Any Throwable from the load goes to the default uncaught-exception handler,
                    // so a failure is reported rather than silently lost inside the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SocialPlusCommentsDialogFragment>
    {


        @Override
        public SocialPlusCommentsDialogFragment build() {
            // Builds the subclass so all the wiring above applies, while callers see the base
            // type.
            SocialPlusCommentsDialogFragment_ fragment_ = new SocialPlusCommentsDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ network(Network network) {
            // putSerializable requires Network to be Serializable; the same holds for Item below.
            args.putSerializable(NETWORK_ARG, network);
            return this;
        }

        public FragmentBuilder_ item(Item item) {
            args.putSerializable(ITEM_ARG, item);
            return this;
        }
    }

}
