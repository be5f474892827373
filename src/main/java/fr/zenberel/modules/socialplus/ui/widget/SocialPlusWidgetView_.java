/*
 * Subclass that inflates the page layout once and binds imageView and titleText before they are
 * used. Each constructor calls init_, which registers this view as a listener on its own notifier.
 * Each build method creates the view and calls onFinishInflate itself, which inflates the layout
 * and notifies the listener. onViewChanged then looks up the two child views by id, so init can be
 * called as soon as build returns.
 */
package fr.zenberel.modules.socialplus.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fr.zenberel.modules.socialplus.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SocialPlusWidgetView_
    extends SocialPlusWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * build calls onFinishInflate directly; this flag makes any later call skip inflation, so the
     * children are not added twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SocialPlusWidgetView_(Context context) {
        super(context);
        init_();
    }

    public SocialPlusWidgetView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SocialPlusWidgetView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static SocialPlusWidgetView build(Context context) {
        SocialPlusWidgetView_ view = new SocialPlusWidgetView_(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_static_fragment, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped only while this view registers, and the previous one is
        // restored, so other views keep their own registration.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides T, and a view of another type fails
        // with ClassCastException when the result is assigned.
        return ((T) findViewById(id));
    }

    public static SocialPlusWidgetView build(Context context, AttributeSet attrs) {
        SocialPlusWidgetView_ view = new SocialPlusWidgetView_(context, attrs);
        view.onFinishInflate();
        return view;
    }

    public static SocialPlusWidgetView build(Context context, AttributeSet attrs, int defStyle) {
        SocialPlusWidgetView_ view = new SocialPlusWidgetView_(context, attrs, defStyle);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after inflation, so both lookups find children of the layout that was just added to
        // this view.
        imageView = hasViews.internalFindViewById(R.id.imageView);
        titleText = hasViews.internalFindViewById(R.id.titleText);
    }

}
