/*
 * Concrete FlippingWidgetView that inflates its own layout, binds the icon image and the image
 * flipper, and forces image and loading-state updates onto the main thread. Each constructor runs
 * init_, which registers this view for view-changed callbacks and reads the text box paddings. The
 * first onFinishInflate then inflates the layout and notifies the listener, so onViewChanged looks
 * up the child views and calls afterViews. The build factories run both steps in that order, so a
 * view they return already has its children bound. Each overridden update method runs the
 * superclass version at once on the main thread and otherwise posts it there.
 */
package fr.zenberel.modules.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.ui.CustomViewFlipper;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FlippingWidgetView_
  extends FlippingWidgetView
  implements HasViews, OnViewChangedListener
{

  /**
   * Keeps the layout from being inflated twice, since onFinishInflate can run both from a build
   * factory and when Android inflates this view from XML.
   */
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public FlippingWidgetView_(Context context) {
    super(context);
    init_();
  }

  public FlippingWidgetView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public FlippingWidgetView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  /**
   * Android calls onFinishInflate only for views inflated from XML, so a view created in code
   * calls it here to inflate and bind its children before it is returned.
   */
  public static FlippingWidgetView build(Context context) {
    FlippingWidgetView_ instance = new FlippingWidgetView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      // Attaches the layout's children to this view; only after this can notifyViewChanged find
      // them by id.
      inflate(getContext(), R.layout.lp_common_widget_flipping, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // replaceNotifier makes this instance's notifier the current one and returns the old one, so
    // the registration below lands on onViewChangedNotifier_; the old notifier is put back at the
    // end so other views keep theirs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    Resources resources_ = getContext().getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // getDimensionPixelSize converts the dimension resource to whole pixels for the device's
    // screen density.
    widgetTextboxPaddingVertical = resources_.getDimensionPixelSize(R.dimen.widget_textbox_padding_vertical);
    widgetTextboxPaddingHorizontal = resources_.getDimensionPixelSize(R.dimen.widget_textbox_padding_horizontal);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: a missing id gives null, and a view of another type fails with
    // ClassCastException where the result is assigned.
    return (T) findViewById(id);
  }

  public static FlippingWidgetView build(Context context, AttributeSet attrs) {
    FlippingWidgetView_ instance = new FlippingWidgetView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static FlippingWidgetView build(Context context, AttributeSet attrs, int defStyle) {
    FlippingWidgetView_ instance = new FlippingWidgetView_(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    iconImage = (ImageView) hasViews.internalFindViewById(R.id.iconImage);
    imagesFlipper = (CustomViewFlipper) hasViews.internalFindViewById(R.id.imagesFlipper);
    afterViews();
  }

  @Override
  public void setLoadingState(final boolean isLoading) {
    // Off the main thread the call returns at once and the superclass work runs later on the main
    // thread, so a caller cannot expect the new state to be visible when this returns.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.setLoadingState(isLoading);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          FlippingWidgetView_.super.setLoadingState(isLoading);
        }
      }, 0L);
    }
  }

  @Override
  public void clearImages() {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.clearImages();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          FlippingWidgetView_.super.clearImages();
        }
      }, 0L);
    }
  }

  @Override
  public void addImage(final Bitmap bitmap) {
    // Same dispatch as setLoadingState; the bitmap is captured as passed and used only when the
    // posted task runs.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.addImage(bitmap);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          FlippingWidgetView_.super.addImage(bitmap);
        }
      }, 0L);
    }
  }

  @Override
  public void addDrawable(final Drawable drawable) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.addDrawable(drawable);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          FlippingWidgetView_.super.addDrawable(drawable);
        }
      }, 0L);
    }
  }

  @Override
  public void addView(final View child) {
    // Only this single-argument addView overload is moved to the main thread; other addView
    // overloads go straight to the superclass.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.addView(child);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          FlippingWidgetView_.super.addView(child);
        }
      }, 0L);
    }
  }

}
