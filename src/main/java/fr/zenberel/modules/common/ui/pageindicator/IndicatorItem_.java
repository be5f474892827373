/*
 * Wires IndicatorItem into the AndroidAnnotations view notifier: each constructor registers this
 * view as a listener on its own notifier, and the first onFinishInflate fires that notifier, which
 * calls onViewChanged and so afterViews. Views made in code should come from build(), which runs
 * that step by hand.
 */
package fr.zenberel.modules.common.ui.pageindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of IndicatorItem that calls afterViews once the view is finished; it inflates no
 * layout.
 */
public final class IndicatorItem_
    extends IndicatorItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards the single notification; it is set before notifying, so a re-entrant call does
     * nothing.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public IndicatorItem_(Context context) {
        super(context);
        init_();
    }

    public IndicatorItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public IndicatorItem_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * A view made in code gets no onFinishInflate from an inflater, so build() calls it.
     */
    public static IndicatorItem build(Context context) {
        IndicatorItem_ instance = new IndicatorItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Notifies once, even when both build() and an inflater call this.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs after afterViews, and on every call.
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is made current only while the listener registers on it.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Restoring the previous notifier keeps the registrations of an enclosing view from
        // landing on this one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong T fails at the caller's assignment, not here.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

}
