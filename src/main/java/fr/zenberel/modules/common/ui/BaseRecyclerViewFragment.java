/*
 * Provides an abstract fragment that shows a RecyclerView with pull-to-refresh, and sends refresh
 * gestures and retry taps to the subclass's load method. Once the views are injected, it builds a
 * UIStateDelegate over the progress, swipe, empty and error views and registers itself as the
 * delegate's listener. It then wires refresh and retry and only after that calls afterViews. Each
 * state change from the delegate turns swipe off while loading and back on otherwise.
 */
package fr.zenberel.modules.common.ui;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.pulltorefresh.PullToRefreshHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public abstract class BaseRecyclerViewFragment extends AbstractModuleFragment implements SwipeRefreshLayout.OnRefreshListener, UIStateDelegate.OnStateChangeListener {
    @ViewById
    protected SwipeRefreshLayout swipe;

    @ViewById
    protected RecyclerView recyclerView;

    @ViewById
    protected View empty;

    @ViewById
    protected View error;

    @ViewById
    protected View progress_bar;

    protected UIStateDelegate stateDelegate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_recycler_view_fragment, container, false);
    }

    @AfterViews
    public void configureSwipeRefreshLayout() {
        // stateDelegate stays null until this method runs, so subclasses can first rely on it
        // inside afterViews.
        stateDelegate = new UIStateDelegate(progress_bar, swipe, empty, error);
        stateDelegate.setListener(this);

        PullToRefreshHelper.configurePullToRefresh(swipe, this);
        View view = getView();
        if (view != null) {
            // The retry button is looked up by id rather than injected and is optional; if the
            // layout has none, no retry handling is set up.
            View retryButton = view.findViewById(R.id.retry_button);
            if (retryButton != null) {
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        load(CacheStrategy.ASYNC_IF_NEEDED);
                    }
                });
            }
        }

        afterViews();
    }

    protected abstract void afterViews();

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

    @Override
    public void onRefresh() {
        // A pull always forces an asynchronous load, whereas retry uses ASYNC_IF_NEEDED.
        load(CacheStrategy.ASYNC_ONLY);
    }

    @CallSuper
    @Override
    public void onStateChange(UIStateDelegate.UIState state) {
        // Overrides must call super, or swipe is no longer toggled with the loading state.
        setEnabledSwipeRefreshLayout(state != UIStateDelegate.UIState.LOADING);
    }

    protected abstract void load(int strategy);
}
