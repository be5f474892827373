/*
 * In onCreate, the extras are copied into the fields first, then the base class creates the
 * activity, then the layout is set. Setting the layout fires this activity's notifier, which runs
 * afterViews. Calls to setLoadingState and startFragmentWithTag can come from any thread and are
 * moved to the main thread.
 */
package fr.zenberel.components.pdf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass that injects the intent extras and calls afterViews once the content view is
 * set; it is the class that DataModel.pdf starts by name.
 */
public final class PDFActivity_ extends PDFActivity
    implements HasViews, OnViewChangedListener
{

    public static final String ID_EXTRA = "id";
    public static final String NAME_EXTRA = "name";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so that the static registration in init_ attaches
        // to it. The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called last, after the notifier swap. The override notifies this activity's own
        // notifier, so afterViews runs here, at the end of onCreate.
        setContentView(R.layout.zenberel_activity_web);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Every setContentView variant notifies. So afterViews runs again, and replaces the fragment
     * again, each time the content view changes.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void injectExtras_() {
        // A field is overwritten only when its key is in the intent. With no extras at all, every
        // field keeps its previous value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("sourceIdArg")) {
                sourceId = extras_.getLong("sourceIdArg");
            }
            if (extras_.containsKey("moduleTitleArg")) {
                overidedTitle = extras_.getString("moduleTitleArg");
            }
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getString(ID_EXTRA);
            }
            if (extras_.containsKey(NAME_EXTRA)) {
                name = extras_.getString(NAME_EXTRA);
            }
        }
    }

    /**
     * Reads the extras again from the new intent. afterViews does not run again, so the fragment
     * already on screen keeps the id and name it was built with.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    @Override
    public void setLoadingState(final boolean loadingState) {
        // On the main thread the call runs directly. From another thread it is posted with no
        // delay, and the caller returns before the base method has run.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(loadingState);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    PDFActivity_.super.setLoadingState(loadingState);
                }
            }, 0L);
        }
    }

    @Override
    protected void startFragmentWithTag(@Nullable final String tag, @Nullable final android.support.v4.app.Fragment fragment, final boolean isAnimated, final boolean withPopBackStack) {
        // Uses the same thread rule as setLoadingState: the fragment change is posted when called
        // off the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.startFragmentWithTag(tag, fragment, isAnimated, withPopBackStack);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    PDFActivity_.super.startFragmentWithTag(tag, fragment, isAnimated, withPopBackStack);
                }
            }, 0L);
        }
    }
}
