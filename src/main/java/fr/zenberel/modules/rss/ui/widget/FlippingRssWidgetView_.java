/*
 * Concrete FlippingRssWidgetView that inflates its own layout, binds its child views and routes
 * methods that change views to the main thread. Construction reads padding dimensions and
 * registers the view as a listener on its own notifier. Inflation in onFinishInflate then notifies
 * that listener, which looks up the icon, flipper and indicator and calls afterViews. A view
 * created in code goes through a build method, which triggers that inflation.
 */
package fr.zenberel.modules.rss.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import fr.zenberel.modules.common.ui.CustomViewFlipper;
import fr.zenberel.modules.common.ui.pageindicator.Indicator;
import fr.zenberel.modules.rss.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FlippingRssWidgetView_
        extends FlippingRssWidgetView
        implements HasViews, OnViewChangedListener {

    /**
     * Makes onFinishInflate inflate and bind at most once per instance, whoever calls it.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FlippingRssWidgetView_(Context context) {
        super(context);
        init_();
    }

    public FlippingRssWidgetView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FlippingRssWidgetView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static FlippingRssWidgetView build(Context context) {
        FlippingRssWidgetView_ instance = new FlippingRssWidgetView_(context);
        // A view created in code gets no onFinishInflate from the framework, so build calls it to
        // inflate the layout and bind the child views. Without it, indicator and imagesFlipper
        // would stay null.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Children are inflated into this view itself. The notifier then runs onViewChanged,
            // so the fields are bound before super.onFinishInflate runs.
            inflate(getContext(), R.layout.lp_rss_widget_flipper, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is static state. Swapping in this view's notifier makes
        // registerOnViewChangedListener attach this view to its own notifier, and restoring the
        // previous one afterward keeps any enclosing view bound to its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        widgetTextboxPaddingVertical = resources_.getDimensionPixelSize(R.dimen.widget_textbox_padding_vertical);
        widgetTextboxPaddingHorizontal = resources_.getDimensionPixelSize(R.dimen.widget_textbox_padding_horizontal);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static FlippingRssWidgetView build(Context context, AttributeSet attrs) {
        FlippingRssWidgetView_ instance = new FlippingRssWidgetView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static FlippingRssWidgetView build(Context context, AttributeSet attrs, int defStyle) {
        FlippingRssWidgetView_ instance = new FlippingRssWidgetView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        iconImage = (ImageView) hasViews.internalFindViewById(R.id.iconImage);
        imagesFlipper = (CustomViewFlipper) hasViews.internalFindViewById(R.id.imagesFlipper);
        // All three lookups finish before afterViews, so afterViews can use any of these fields.
        indicator = (Indicator) hasViews.internalFindViewById(R.id.indicator);
        afterViews();
    }

    @Override
    public void setLoadingState(final boolean isLoading) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(isLoading);
            return;
        }
        // Off the main thread the call is only posted, so it returns before the loading state
        // changes.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FlippingRssWidgetView_.super.setLoadingState(isLoading);
            }
        }, 0L);
    }

    @Override
    public void clearImages() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.clearImages();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FlippingRssWidgetView_.super.clearImages();
            }
        }, 0L);
    }

    @Override
    public void addImage(final Bitmap bmp) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.addImage(bmp);
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FlippingRssWidgetView_.super.addImage(bmp);
            }
        }, 0L);
    }

    @Override
    public void addDrawable(final Drawable drawable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.addDrawable(drawable);
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FlippingRssWidgetView_.super.addDrawable(drawable);
            }
        }, 0L);
    }

    @Override
    public void addView(final View itemLayout) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.addView(itemLayout);
            return;
        }
        // This wraps the addView that updates the indicator, so the indicator update also lands on
        // the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FlippingRssWidgetView_.super.addView(itemLayout);
            }
        }, 0L);
    }
}
