/*
 * Concrete StaticWidgetView that inflates its layout, binds the image view and title text, and
 * moves loading-state changes onto the main thread. Each constructor runs init_, which registers
 * this view as a view-changed listener and reads the text box paddings; the first onFinishInflate
 * inflates the layout and notifies the listener, so onViewChanged finds the children and calls
 * afterViews. The build factories call onFinishInflate themselves, so a view they return is
 * already bound.
 */
package fr.zenberel.modules.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fr.zenberel.modules.common.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StaticWidgetView_
    extends StaticWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so a second call, such as one from XML inflation after a
     * build factory, does not inflate the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StaticWidgetView_(Context context) {
        super(context);
        init_();
    }

    public StaticWidgetView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public StaticWidgetView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * A view created in code gets no onFinishInflate call from Android, so it is made here before
     * the view is returned.
     */
    public static StaticWidgetView build(Context context) {
        StaticWidgetView_ instance = new StaticWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_static_fragment, this);
            // Sends onViewChanged to this view, which init_ registered on this notifier; before
            // the inflate above the lookups would find nothing.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous notifier is restored at the end of init_, so only this view's own notifier
        // holds the registration.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The paddings are read in pixels for the device's density before any layout is inflated.
        widgetTextboxPaddingVertical = resources_.getDimensionPixelSize(R.dimen.widget_textbox_padding_vertical);
        widgetTextboxPaddingHorizontal = resources_.getDimensionPixelSize(R.dimen.widget_textbox_padding_horizontal);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static StaticWidgetView build(Context context, AttributeSet attrs) {
        StaticWidgetView_ instance = new StaticWidgetView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static StaticWidgetView build(Context context, AttributeSet attrs, int defStyle) {
        StaticWidgetView_ instance = new StaticWidgetView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Either lookup gives null when the layout has no view with that id; initContent checks
        // for this.
        imageView = (ImageView) hasViews.internalFindViewById(R.id.imageView);
        titleText = (TextView) hasViews.internalFindViewById(R.id.titleText);
        afterViews();
    }

    @Override
    public void setLoadingState(final boolean isLoading) {
        // Called off the main thread, this returns before the superclass runs; the change is
        // applied later on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(isLoading);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    StaticWidgetView_.super.setLoadingState(isLoading);
                }
            }, 0L);
        }
    }

}
