/*
 * Switches a screen between loading, data, empty, error and permission views, showing the view
 * that matches the state and hiding the rest. The constructors keep each non-null view weakly, and
 * a view that has been collected is skipped. setState updates the views, records the state,
 * notifies an optional weakly held listener and then updates the static idle flag shared by all
 * instances. The static setUpdateIcon maps a state to a sync icon without needing an instance.
 */
package fr.zenberel.modules.common.ui;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import fr.zenberel.modules.common.R;

import java.lang.ref.WeakReference;

public class UIStateDelegate {
    // False while the last state set by any delegate is LOADING
    public static boolean idle = true;

    public enum UIState {
        LOADING, DATA, EMPTY, ERROR, PERMISSIONS;
    }

    public interface OnStateChangeListener {
        void onStateChange(final UIState state);
    }

    private WeakReference<View> loading;
    private WeakReference<View> data;
    private WeakReference<View> empty;
    private WeakReference<View> error;
    private WeakReference<View> permissions;

    /**
     * Null until setState is first called.
     */
    private UIState state;

    /**
     * Held weakly, so the caller must keep its own reference to the listener or notifications stop
     * once it is collected.
     */
    private WeakReference<OnStateChangeListener> listener;

    public UIStateDelegate(final View loading, final View data) {
        this(loading, data, null, null, null);
    }

    public UIStateDelegate(final View loading, final View data, final View empty) {
        this(loading, data, empty, null, null);
    }

    public UIStateDelegate(final View loading, final View data, final View empty, final View error) {
        this(loading, data, empty, error, null);
    }

    public UIStateDelegate(final View loading, final View data, final View empty, final View error, final View permissions) {
        if (loading != null) {
            this.loading = new WeakReference<>(loading);
        }
        if (data != null) {
            this.data = new WeakReference<>(data);
        }
        if (empty != null) {
            this.empty = new WeakReference<>(empty);
        }
        if (error != null) {
            this.error = new WeakReference<>(error);
        }
        if (permissions != null) {
            this.permissions = new WeakReference<>(permissions);
        }
    }

    public void setListener(final OnStateChangeListener listener) {
        if (listener == null) {
            this.listener = null;
        } else {
            this.listener = new WeakReference<>(listener);
        }
    }

    public void setState(final UIState state) {
        if (this.loading != null && this.loading.get() != null) {
            // A SwipeRefreshLayout used as the loading view is never hidden; its spinner is
            // switched on or off instead. The change is posted to the view's queue, so it runs
            // after this call returns.
            if (this.loading.get() instanceof SwipeRefreshLayout) {
                final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) this.loading.get();
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(state == UIState.LOADING);
                    }
                });
            } else {
                setViewVisibilityForState(this.loading, state, UIState.LOADING);
            }
        }
        setViewVisibilityForState(this.data, state, UIState.DATA);
        setViewVisibilityForState(this.empty, state, UIState.EMPTY);
        setViewVisibilityForState(this.error, state, UIState.ERROR);
        setViewVisibilityForState(this.permissions, state, UIState.PERMISSIONS);

        // The field is written before the listener runs, so getState called inside onStateChange
        // already returns the new state.
        final OnStateChangeListener stateChangeListener = this.listener == null ? null : this.listener.get();
        this.state = state;
        if (stateChangeListener != null) {
            stateChangeListener.onStateChange(state);
        }
        // Written last and by every instance, so a second delegate setting DATA marks the app idle
        // even while another delegate is still LOADING.
        idle = state != UIState.LOADING;
    }

    public void setEmptyText(final @StringRes int stringResource) {
        if (empty != null) {
            final View view = empty.get();
            if (view != null) {
                // The empty view must contain a TextView with the id empty_text, otherwise the
                // call does nothing.
                final TextView textView = (TextView) view.findViewById(R.id.empty_text);
                if (textView != null) {
                    textView.setText(stringResource);
                }
            }
        }
    }

    public void setEmptyText(final String emptyText) {
        if (empty != null) {
            final View view = empty.get();
            if (view != null) {
                final TextView textView = (TextView) view.findViewById(R.id.empty_text);
                if (textView != null) {
                    textView.setText(emptyText);
                }
            }
        }
    }

    public UIState getState() {
        return this.state;
    }

    /**
     * An exact state match shows the view and any other state hides it with GONE, so after
     * setState(ERROR) only the error view is visible. Null or collected references are skipped.
     */
    private void setViewVisibilityForState(final WeakReference<View> view, final UIState currentState, final UIState targetState) {
        if (view != null && view.get() != null) {
            view.get().setVisibility(currentState == targetState ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Set update icon depending on UI state.
     *
     * @param imageView The view holding the state.
     * @param newState  The new UI state.
     */
    public static void setUpdateIcon(final @NonNull ImageView imageView, final @NonNull UIState newState) {
        // EMPTY, ERROR and PERMISSIONS all fall through to the error icon. Only LOADING starts the
        // rotation, and the other cases clear it.
        switch (newState) {
            case LOADING:
                imageView.setImageResource(R.drawable.lp_common_synchronization_in_progress);
                imageView.startAnimation(AnimationUtils.loadAnimation(imageView.getContext(), R.anim.lp_common_infinite_rotate));
                break;
            case DATA:
                imageView.setImageResource(R.drawable.lp_common_synchronization_success);
                imageView.clearAnimation();
                break;
            default:
                imageView.setImageResource(R.drawable.lp_common_synchronization_error);
                imageView.clearAnimation();
                break;
        }
    }

}
