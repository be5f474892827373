/*
 * Concrete subclass of CategoryPickerActivity that fills its annotated members and offers an
 * intent builder for starting it. onCreate installs this activity's view-change notifier, gets the
 * two manager beans, copies intent extras into fields, runs the superclass onCreate, then restores
 * the previous notifier. The static intent methods return an IntentBuilder_ that writes extras
 * under the same keys injectExtras_ reads back, and it picks how to launch from whatever created
 * it. setLoadingState and startFragmentWithTag are moved onto the main thread when called from
 * another thread.
 */
package fr.zenberel.modules.common.category.picker;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.category.CategoryUserPreferenceManager_;
import fr.zenberel.modules.common.category.core.CategoryManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CategoryPickerActivity_
    extends CategoryPickerActivity
    implements HasViews
{

    public final static String WIDGET_HOLDER_UUID_EXTRA = "widgetHolderUuidArg";

    public final static String OVERIDED_TITLE_EXTRA = "moduleTitleArg";

    public final static String SOURCE_ID_EXTRA = "sourceIdArg";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while injection and the superclass onCreate run, then
        // the previous one is put back, so listeners registered in that window are bound to this
        // activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the managers and extras are already set when the
        // superclass begins its own creation steps.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the view type the caller expects is not verified.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        categoryUserPreferenceManager = CategoryUserPreferenceManager_.getInstance_(this);
        categoryManager = CategoryManager_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after the content is set, so listeners looking up
        // views find the new hierarchy.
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

    public static CategoryPickerActivity_.IntentBuilder_ intent(Context context) {
        return new CategoryPickerActivity_.IntentBuilder_(context);
    }

    public static CategoryPickerActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new CategoryPickerActivity_.IntentBuilder_(fragment);
    }

    public static CategoryPickerActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CategoryPickerActivity_.IntentBuilder_(supportFragment);
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // Only keys present in the extras overwrite fields; a missing key leaves the current
        // value, e.g. a new intent without sourceIdArg keeps the old sourceId.
        if (extras_ != null) {
            if (extras_.containsKey(SOURCE_ID_EXTRA)) {
                sourceId = extras_.getLong(SOURCE_ID_EXTRA);
            }
            if (extras_.containsKey(OVERIDED_TITLE_EXTRA)) {
                overidedTitle = extras_.getString(OVERIDED_TITLE_EXTRA);
            }
            if (extras_.containsKey(WIDGET_HOLDER_UUID_EXTRA)) {
                widgetHolderUUID = extras_.getString(WIDGET_HOLDER_UUID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so the fields follow the replacement intent, with the same
        // keep-if-missing rule.
        injectExtras_();
    }

    @Override
    public void setLoadingState(final boolean active) {
        // On the main thread the call runs at once; from any other thread it is posted through
        // UiThreadExecutor with no delay, so it returns before the state has changed.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CategoryPickerActivity_.super.setLoadingState(active);
            }

        }, 0L);
    }

    @Override
    protected void startFragmentWithTag(@Nullable final String tag, @Nullable final android.support.v4.app.Fragment fragment, final boolean isAnimated, final boolean withPopBackStack) {
        // Same main-thread rerouting as setLoadingState, so the fragment change may happen after
        // this method returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.startFragmentWithTag(tag, fragment, isAnimated, withPopBackStack);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CategoryPickerActivity_.super.startFragmentWithTag(tag, fragment, isAnimated, withPopBackStack);
            }

        }, 0L);
    }

    /**
     * Each constructor remembers where the launch comes from so startForResult can route the
     * result back there.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CategoryPickerActivity_.IntentBuilder_>
    {

        private Fragment fragment;

        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, CategoryPickerActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CategoryPickerActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CategoryPickerActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch source priority: support fragment, then platform fragment, then an Activity
            // context; a plain Context cannot receive a result, so it only starts the activity and
            // requestCode goes unused.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the key injectExtras_ reads and returns the builder
         * for chaining.
         */
        public CategoryPickerActivity_.IntentBuilder_ sourceId(long sourceId) {
            return super.extra(SOURCE_ID_EXTRA, sourceId);
        }

        public CategoryPickerActivity_.IntentBuilder_ overidedTitle(String overidedTitle) {
            return super.extra(OVERIDED_TITLE_EXTRA, overidedTitle);
        }

        public CategoryPickerActivity_.IntentBuilder_ widgetHolderUUID(String widgetHolderUUID) {
            return super.extra(WIDGET_HOLDER_UUID_EXTRA, widgetHolderUUID);
        }

    }

}
