/*
 * Concrete NumberWidgetView that inflates its layout, binds its child views, loads two padding
 * sizes and keeps setLoadingState on the main thread. Each constructor calls init_, which makes
 * this view's notifier the current one, registers the view as a listener, reads the vertical and
 * horizontal padding from resources, and then restores the previous notifier. onFinishInflate
 * inflates the layout once and fires the notifier. The notifier calls onViewChanged, which looks
 * up imageView and titleText and then runs afterViews. The static build methods construct an
 * instance and call onFinishInflate themselves, because no XML inflation does it on that path.
 */
package fr.zenberel.modules.rss.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fr.zenberel.modules.rss.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NumberWidgetView_
    extends NumberWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops the layout from being inflated twice, since onFinishInflate can run both from build
     * and when the framework finishes inflating this view from XML.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NumberWidgetView_(Context context) {
        super(context);
        init_();
    }

    public NumberWidgetView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public NumberWidgetView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static NumberWidgetView build(Context context) {
        NumberWidgetView_ instance = new NumberWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_static_fragment, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, including repeat calls, and always
        // after the views have been bound.
        super.onFinishInflate();
    }

    private void init_() {
        // Registering between the two replaceNotifier calls ties this listener to this view's own
        // notifier rather than to whichever notifier was current. Restoring the previous notifier
        // leaves any enclosing view that is still being built untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        widgetTextboxPaddingVertical = resources_.getDimensionPixelSize(R.dimen.widget_textbox_padding_vertical);
        widgetTextboxPaddingHorizontal = resources_.getDimensionPixelSize(R.dimen.widget_textbox_padding_horizontal);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static NumberWidgetView build(Context context, AttributeSet attrs) {
        NumberWidgetView_ instance = new NumberWidgetView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static NumberWidgetView build(Context context, AttributeSet attrs, int defStyle) {
        NumberWidgetView_ instance = new NumberWidgetView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The layout must provide these ids with these view types, or the casts throw. afterViews
        // runs only after both fields are set.
        imageView = ((ImageView) hasViews.internalFindViewById(R.id.imageView));
        titleText = ((TextView) hasViews.internalFindViewById(R.id.titleText));
        afterViews();
    }

    @Override
    public void setLoadingState(final boolean showLoader) {
        // On the main thread the parent is called directly; from any other thread the call is
        // posted with no delay to the UI thread and happens later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(showLoader);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NumberWidgetView_.super.setLoadingState(showLoader);
            }

        }
        , 0L);
    }

}
