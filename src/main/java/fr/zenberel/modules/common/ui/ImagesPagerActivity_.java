/*
 * Subclass that fills in ImagesPagerActivity's extras and views and offers a fluent builder to
 * start it. onCreate registers this object with its own view-change notifier, reads the intent
 * extras and runs afterInject, all before the superclass onCreate; setContentView then fires the
 * notifier, which looks up pager and indicator and runs afterViews. The static intent methods
 * return an IntentBuilder_ whose setters write extras under the same keys injectExtras_ reads. Two
 * inherited methods are routed onto the main thread.
 */
package fr.zenberel.modules.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.ui.pageindicator.Indicator;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImagesPagerActivity_
  extends ImagesPagerActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Keys shared by the builder setters and injectExtras_; renaming one on only one side breaks the
   * pairing between sender and receiver.
   */
  public static final String CLICKED_POSITION_EXTRA = "clickedPosition";
  public static final String MENU_SHARE_IS_PRESENT_EXTRA = "menuShareIsPresent";
  public static final String OVERIDED_TITLE_EXTRA = "moduleTitleArg";
  public static final String SOURCE_ID_EXTRA = "sourceIdArg";
  public static final String URLS_EXTRA = "urls";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Installs this instance's notifier so the registration in init_ lands here, then restores the
    // previous one after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Must come after init_, because it triggers onViewChanged and so afterViews, which reads the
    // injected extras and the adapter made in afterInject.
    setContentView(R.layout.lp_common_images_pager_fragment);
  }

  @Override
  public <T extends View >T internalFindViewById(int id) {
    return((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
    afterInject();
  }

  /**
   * Every setContentView variant notifies listeners, so views are looked up again and afterViews
   * runs on each content change.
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

  public static ImagesPagerActivity_.IntentBuilder_ intent(Context context) {
    return new ImagesPagerActivity_.IntentBuilder_(context);
  }

  public static ImagesPagerActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new ImagesPagerActivity_.IntentBuilder_(supportFragment);
  }

  public static ImagesPagerActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
    return new ImagesPagerActivity_.IntentBuilder_(fragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Both views are looked up by id in the layout just set; this happens before afterViews uses
    // them.
    pager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
    indicator = ((Indicator) hasViews.internalFindViewById(R.id.indicator));
    afterViews();
  }

  private void injectExtras_() {
    // Only keys present in the bundle overwrite fields, so absent extras keep their declared
    // values, e.g. menuShareIsPresent stays false and clickedPosition stays null.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(SOURCE_ID_EXTRA)) {
        // sourceId and overidedTitle are inherited fields; ImagesPagerActivity itself does not
        // declare them.
        sourceId = extras_.getLong(SOURCE_ID_EXTRA);
      }
      if (extras_.containsKey(OVERIDED_TITLE_EXTRA)) {
        overidedTitle = extras_.getString(OVERIDED_TITLE_EXTRA);
      }
      if (extras_.containsKey(MENU_SHARE_IS_PRESENT_EXTRA)) {
        menuShareIsPresent = extras_.getBoolean(MENU_SHARE_IS_PRESENT_EXTRA);
      }
      if (extras_.containsKey(URLS_EXTRA)) {
        urls = extras_.getStringArrayList(URLS_EXTRA);
      }
      if (extras_.containsKey(CLICKED_POSITION_EXTRA)) {
        // Read with getSerializable and cast, so the value must have been stored as an Integer
        // object.
        clickedPosition = ((Integer) extras_.getSerializable(CLICKED_POSITION_EXTRA));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads extras so fields follow the new intent; the pager is not rebuilt and afterViews
    // does not rerun here.
    injectExtras_();
  }

  @Override
  public void setLoadingState(final boolean active) {
    // Runs directly when already on the main thread, otherwise posts the same call through
    // UiThreadExecutor with an empty id and no delay, so callers may invoke it from any thread.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.setLoadingState(active);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          ImagesPagerActivity_ .super.setLoadingState(active);
        }

      }
      , 0L);
    }
  }

  @Override
  protected void startFragmentWithTag(@Nullable final String tag, @Nullable final android.support.v4.app.Fragment fragment, final boolean isAnimated, final boolean withPopBackStack) {
    // Same main-thread routing as setLoadingState; when posted, the fragment starts after this
    // method has returned.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.startFragmentWithTag(tag, fragment, isAnimated, withPopBackStack);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          ImagesPagerActivity_ .super.startFragmentWithTag(tag, fragment, isAnimated, withPopBackStack);
        }

      }
      , 0L);
    }
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<ImagesPagerActivity_.IntentBuilder_>
  {

    private android.support.v4.app.Fragment fragmentSupport_;
    private android.app.Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, ImagesPagerActivity_.class);
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      // Uses the fragment's activity as context and keeps the fragment, so startForResult can
      // route the result back to it.
      super(fragment.getActivity(), ImagesPagerActivity_.class);
      fragmentSupport_ = fragment;
    }

    public IntentBuilder_(android.app.Fragment fragment) {
      super(fragment.getActivity(), ImagesPagerActivity_.class);
      fragment_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Tries the support fragment first, then the platform fragment, then an Activity context;
      // only a plain Context falls back to startActivity, where no result comes back. The
      // support-fragment path does not pass lastOptions.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_!= null) {
          fragment_.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

    public ImagesPagerActivity_.IntentBuilder_ sourceId(long sourceId) {
      return super.extra(SOURCE_ID_EXTRA, sourceId);
    }

    public ImagesPagerActivity_.IntentBuilder_ overidedTitle(String overidedTitle) {
      return super.extra(OVERIDED_TITLE_EXTRA, overidedTitle);
    }

    public ImagesPagerActivity_.IntentBuilder_ menuShareIsPresent(boolean menuShareIsPresent) {
      return super.extra(MENU_SHARE_IS_PRESENT_EXTRA, menuShareIsPresent);
    }

    public ImagesPagerActivity_.IntentBuilder_ urls(ArrayList<String> urls) {
      return super.extra(URLS_EXTRA, urls);
    }

    public ImagesPagerActivity_.IntentBuilder_ clickedPosition(Integer clickedPosition) {
      return super.extra(CLICKED_POSITION_EXTRA, clickedPosition);
    }

  }

}
