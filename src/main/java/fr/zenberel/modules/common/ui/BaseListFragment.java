package fr.zenberel.modules.common.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.pulltorefresh.PullToRefreshHelper;
import fr.zenberel.modules.common.utils.ThreadUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Basic Fragment with a «ListView» and swipe to refresh.
 */
@EFragment
public abstract class BaseListFragment<E> extends AbstractModuleFragment implements SwipeRefreshLayout.OnRefreshListener {
    @ViewById
    protected SwipeRefreshLayout swipe;

    @ViewById
    protected ListView listView;

    @ViewById
    protected View empty;

    /**
     * Init the view of the fragment.
     *
     * @param inflater           the {@link LayoutInflater} used to inflate the view in the fragment.
     * @param container          the container owning the fragment.
     * @param savedInstanceState the saved state of the fragment if any saved.
     * @return the built view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_list_fragment, container, false);
    }

    @AfterViews
    protected void configureSwipeRefreshLayout() {
        PullToRefreshHelper.configurePullToRefresh(swipe, this);
        // Recomputes the empty view each time the loading state changes, so the empty view never
        // shows during a load.
        setOnLoadingStateChangedListener(new onLoadingStateChanged() {
            @Override
            public void onLoadingStateChange(boolean loadingState) {
                computeEmptyView(loadingState);
            }
        });
    }

    /**
     * Sets or clears the empty view of {@link #listView} according to the loading state.
     *
     * @param loadingState the loading state calculated previously.
     */
    public void computeEmptyView(final boolean loadingState) {
        // The UI update is queued from a background task passed 200, so it happens later, not
        // right away. The view may be gone by then, which is why every field is checked for null.
        ThreadUtils.executeOnBackground(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.executeOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (listView != null) {
                            if (loadingState) {
                                // we are loading -> no empty display
                                listView.setEmptyView(null);
                            } else {
                                if (empty != null) {
                                    listView.setEmptyView(empty);
                                } else {
                                    // Looks up the empty view lazily when injection left it null,
                                    // and keeps it for later calls.
                                    if (getView() != null) {
                                        empty  = getView().findViewById(R.id.empty);
                                        if (empty != null) {
                                            listView.setEmptyView(empty);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }, 200);
    }

    /**
     * Enables/Disables the SwipeRefreshLayout in according to the specified state.
     *
     * @param enabled true to enable the swipe refresh, false to disable it
     */
    protected void setEnabledSwipeRefreshLayout(boolean enabled) {
        if (swipe != null) {
            swipe.setEnabled(enabled);
        }
    }

    /**
     * Called when an item of the list is clicked.
     */
    protected abstract void listViewItemClicked(E item);

    /**
     * The swipe refresh is performed in the implementation of this method.
     *
     * @return something to return (if needed) in {@link #onRefreshFinished(Object)}
     */
    protected abstract Object onRefreshStarted();

    /**
     * Called at the end of the {@link #onRefresh()} method,
     * after {@link #onRefreshStarted()}, and receives its result.
     * <p/>
     * This method is executed in the UI Thread.
     *
     * @param result the result of {@link #onRefreshStarted()}
     * @see SwipeRefreshLayout.OnRefreshListener#onRefresh()
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    protected void onRefreshFinished(Object result) {
    }

    /**
     * Runs on a background thread, so onRefreshStarted may block. The refreshing state is set on
     * either side of it, and each of those calls is sent to the UI thread and dropped once the
     * view is destroyed.
     */
    @Override
    @Background
    public void onRefresh() {
        //Display the refresh state of the swipe
        setRefreshingState(true);

        //Perform the work
        Object result = onRefreshStarted();

        //Hide the refresh state of the swipe
        setRefreshingState(false);

        //Do something after the job
        onRefreshFinished(result);
    }

    /**
     * Shows or hides the refresh state and disables the swipe while refreshing.
     *
     * @param active true to display the refresh state, false to hide it
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    protected void setRefreshingState(boolean active) {
        // Turns off the swipe gesture while refreshing so that a second pull cannot start another
        // refresh.
        swipe.setRefreshing(active);
        setEnabledSwipeRefreshLayout(!active);
    }
}
