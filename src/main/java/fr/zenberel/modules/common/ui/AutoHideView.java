/*
 * Wraps one view and drives it with its ViewPropertyAnimator: show() slides it in and posts a
 * delayed runnable on the view, and that runnable slides it out and then makes it invisible. Both
 * show and forceHide first drop the pending runnable and any running animation, so only the latest
 * call decides the view's state.
 */
package fr.zenberel.modules.common.ui;

import android.view.Gravity;
import android.view.View;

/**
 * Slides a view in from the edge given by its gravity (TOP or BOTTOM) and slides it back out
 * after a delay. While hidden the view is INVISIBLE, so it keeps its height for the next slide.
 */
public class AutoHideView {

    private final View view;
    private final long delay;
    private final int gravity;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            view.animate().translationY(getHiddenTranslation()).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.INVISIBLE);
                }
            });
        }
    };

    public AutoHideView(View view, long delay, int gravity) {
        this.view = view;
        this.delay = delay;
        this.gravity = gravity;
    }

    /**
     * Shows the view and restarts the hide delay.
     */
    public void show() {
        view.removeCallbacks(hideRunnable);
        view.animate().cancel();
        // A view that is still visible is left where it is, so a call during a slide-out resumes
        // from the current offset instead of jumping.
        if (view.getVisibility() != View.VISIBLE) {
            view.setTranslationY(getHiddenTranslation());
            view.setVisibility(View.VISIBLE);
        }
        view.animate().translationY(0);
        view.postDelayed(hideRunnable, delay);
    }

    /**
     * Hides the view at once, without animation.
     */
    public void forceHide() {
        view.removeCallbacks(hideRunnable);
        view.animate().cancel();
        view.setVisibility(View.INVISIBLE);
    }

    private float getHiddenTranslation() {
        // Example: a 120 px tall view with BOTTOM hides at +120; with any other gravity it hides
        // at -120.
        return gravity == Gravity.BOTTOM ? view.getHeight() : -view.getHeight();
    }
}
