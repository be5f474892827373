/*
 * Concrete subclass of AdActivity that supplies dependency injection, view binding and launch
 * intents. onCreate swaps in its own view-change notifier, registers this activity and fetches
 * AdManager, then restores the previous notifier and sets the layout. Each setContentView override
 * fires the notifier, which calls onViewChanged to bind the image and close button and then run
 * afterViews. openAdLink is forced onto the main thread, and IntentBuilder_ starts the activity
 * from a Context or from either kind of Fragment.
 */
package fr.zenberel.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.zenberel.app.ad.AdManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AdActivity_
    extends AdActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept so it can be restored after super.onCreate, while the
        // registration in init_ goes to this activity's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored and adManager is set; this override triggers
        // onViewChanged, so afterViews runs with both the image and adManager available.
        setContentView(R.layout.activity_ad);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Injected before super.onCreate, so the bean exists by the time the views are bound.
        adManager = AdManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout change runs onViewChanged again, which rebinds the views and calls
        // afterViews once more.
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

    public static AdActivity_.IntentBuilder_ intent(Context context) {
        return new AdActivity_.IntentBuilder_(context);
    }

    public static AdActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AdActivity_.IntentBuilder_(fragment);
    }

    public static AdActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new AdActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Either view may be missing from the layout; listeners are attached only to the views
        // found, and afterViews still runs.
        image = ((ImageView) hasViews.internalFindViewById(R.id.image));
        View view_close_button = hasViews.internalFindViewById(R.id.close_button);
        if (image!= null) {
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdActivity_.this.onImageClick();
                }
            });
        }
        if (view_close_button!= null) {
            view_close_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdActivity_.this.onCloseButtonClick();
                }
            });
        }
        afterViews();
    }

    @Override
    void openAdLink() {
        // Runs directly when already on the main thread; from any other thread the call is posted
        // to the main thread with no delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.openAdLink();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AdActivity_.super.openAdLink();
                }
            }, 0L);
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AdActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, by whichever constructor was used; startForResult checks
         * them to decide who receives the result.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AdActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The host activity serves as the context, while the fragment itself launches the
            // activity so the result returns to it.
            super(fragment.getActivity(), AdActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AdActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice: support fragment, then framework fragment, then an Activity
            // context, then any other Context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain Context cannot receive results, so the activity is started
                        // without a request code.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
