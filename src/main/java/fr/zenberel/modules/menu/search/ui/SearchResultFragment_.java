/*
 * Sets up the search result fragment before the base class uses it, then keeps the base class's UI
 * callbacks on the main thread and drops them while no view exists. The builder stores values in a
 * Bundle, and injectFragmentArguments_ reads them back in onCreate, alongside the bean lookups.
 * onCreateView stores the root view and marks it alive, onViewCreated binds the view fields
 * through onViewChanged, and onDestroyView clears them again. Each overridden UI method runs at
 * once on the main thread, or is posted there from any other thread, and runs only while
 * viewDestroyed_ is false.
 */
package fr.zenberel.modules.menu.search.ui;

import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.analytics.AnalyticsHelper_;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.menu.R;
import fr.zenberel.modules.menu.search.core.SearchManager_;
import fr.zenberel.modules.menu.search.core.model.SearchableItem;
import fr.zenberel.modules.menu.search.ui.adapter.SearchResultAdapter_;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchResultFragment_ extends SearchResultFragment implements HasViews, OnViewChangedListener {

  /**
   * These keys are shared by the builder, which writes them, and injectFragmentArguments_, which
   * reads them; changing a key on only one side silently drops that argument.
   */
  public static final String FROM_SUPER_MODULE_ARG = "fromSuperModule";
  public static final String MODULE_MESSAGE_ARG    = "moduleFragmentArg";
  public static final String IS_CUSTOMIZABLE_ARG   = "customizable";
  public static final String OVERRIDE_TITLE_ARG    = "moduleTitleArg";
  public static final String QUERY_ARG             = "query";
  public static final String SOURCE_ID_ARG         = "sourceIdArg";
  /**
   * Set by onCreateView and cleared by onDestroyView, so internalFindViewById returns null outside
   * that window.
   */
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Starts true, so any UI call made before onCreateView is ignored; it is false only between
   * onCreateView and onDestroyView.
   */
  private volatile boolean viewDestroyed_ = true;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // With this fragment's notifier swapped in, init_ registers the fragment with its own
    // notifier; the previous notifier is restored after super.onCreate, so arguments and beans are
    // already set when the base onCreate runs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  @SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: the caller's expected view type is trusted, and a wrong type fails with
    // ClassCastException at the call site.
    return contentView_ == null ? null : (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // From here on the wrapped UI methods below forward their calls instead of dropping them.
    viewDestroyed_ = false;
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // The base teardown runs first while the view fields are still set; they are nulled afterwards
    // so the fragment no longer references the destroyed hierarchy.
    super.onDestroyView();
    contentView_ = null;
    this.recyclerView = null;
    this.swipe = null;
    this.progress_bar = null;
    this.empty = null;
    this.error = null;
    viewDestroyed_ = true;
  }

  private void init_(Bundle savedInstanceState) {
    // Registers with onViewChangedNotifier_, because onCreate has swapped it in as the current
    // notifier.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    // Each bean is fetched with the host activity as context; SearchResultAdapter_.getInstance_
    // returns a new adapter on every call.
    this.searchManager = SearchManager_.getInstance_(getActivity());
    this.analyticsHelper = AnalyticsHelper_.getInstance_(getActivity());
    this.adapter = SearchResultAdapter_.getInstance_(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // notifyViewChanged calls onViewChanged on this fragment, so the view fields are still unset
    // while super.onViewCreated runs.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static SearchResultFragment_.FragmentBuilder_ builder() {
    return new SearchResultFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup goes through internalFindViewById on contentView_; an id missing from the layout
    // leaves the field null.
    recyclerView = (android.support.v7.widget.RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
    swipe = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe);
    progress_bar = hasViews.internalFindViewById(R.id.progress_bar);
    empty = hasViews.internalFindViewById(R.id.empty);
    error = hasViews.internalFindViewById(R.id.error);
    // Called only after all view fields are bound, so configureSwipeRefreshLayout can use swipe.
    configureSwipeRefreshLayout();
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    if (args_ != null) {
      // Each key is read only when present, so an absent argument leaves the field at whatever
      // value the base class gives it.
      if (args_.containsKey(SOURCE_ID_ARG)) {
        sourceId = args_.getLong(SOURCE_ID_ARG);
      }
      if (args_.containsKey(OVERRIDE_TITLE_ARG)) {
        overrideTitle = args_.getString(OVERRIDE_TITLE_ARG);
      }
      if (args_.containsKey(MODULE_MESSAGE_ARG)) {
        moduleMessage = args_.getParcelable(MODULE_MESSAGE_ARG);
      }
      if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
        // Stored with putSerializable as a Boolean and cast back here; a null passed to the
        // builder comes back as null.
        fromSuperModule = (Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG);
      }
      if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
        isCustomizable = args_.getBoolean(IS_CUSTOMIZABLE_ARG);
      }
      if (args_.containsKey(QUERY_ARG)) {
        query = args_.getString(QUERY_ARG);
      }
    }
  }

  @Override
  public void setTitle(final String title) {
    // On the main thread the call runs at once; from any other thread it is posted to the main
    // thread.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (viewDestroyed_ == false) {
        super.setTitle(title);
      }
    } else {
      // Posted with no delay; the flag is checked again when the task runs, because the view may
      // have been destroyed after posting, in which case the title is dropped.
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          if (viewDestroyed_ == false) {
            SearchResultFragment_.super.setTitle(title);
          }
        }
      }
      , 0);
    }
  }

  @Override
  protected void setLoadingState(final boolean active) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (viewDestroyed_ == false) {
        super.setLoadingState(active);
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          if (viewDestroyed_ == false) {
            SearchResultFragment_.super.setLoadingState(active);
          }
        }
      }
      , 0);
    }
  }

  @Override
  protected void showToast(final String message, final int duration) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (viewDestroyed_ == false) {
        super.showToast(message, duration);
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          if (viewDestroyed_ == false) {
            SearchResultFragment_.super.showToast(message, duration);
          }
        }
      }
      , 0);
    }
  }

  @Override
  public void redirectDataModel(final DataModel dataModel, final boolean openOnBottomSheet, final int removeFragments) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (viewDestroyed_ == false) {
        super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          if (viewDestroyed_ == false) {
            SearchResultFragment_.super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
          }
        }
      }
      , 0);
    }
  }

  /**
   * Results delivered from a background thread are moved to the main thread; if the view is gone
   * by then, the data is discarded, not kept for a later view.
   */
  @Override
  public void onDataRetrieved(@NonNull final List<SearchableItem> data, final boolean wasInCache, @Nullable final Exception e) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (viewDestroyed_ == false) {
        super.onDataRetrieved(data, wasInCache, e);
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          if (viewDestroyed_ == false) {
            SearchResultFragment_.super.onDataRetrieved(data, wasInCache, e);
          }
        }
      }
      , 0);
    }
  }

  @Override
  public void onDataNotRetrieved(final Exception e) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (viewDestroyed_ == false) {
        super.onDataNotRetrieved(e);
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          if (viewDestroyed_ == false) {
            SearchResultFragment_.super.onDataNotRetrieved(e);
          }
        }
      }
      , 0);
    }
  }

  /**
   * Package-private like the base method; the same thread and view-alive rules apply.
   */
  @Override
  void refreshSearch(final List<SearchableItem> items) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (viewDestroyed_ == false) {
        super.refreshSearch(items);
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          if (viewDestroyed_ == false) {
            SearchResultFragment_.super.refreshSearch(items);
          }
        }
      }
      , 0);
    }
  }

  /**
   * Collects arguments into the inherited args Bundle; each setter returns the builder so calls
   * can be chained.
   */
  public static class FragmentBuilder_
      extends FragmentBuilder<SearchResultFragment_.FragmentBuilder_, SearchResultFragment> {

    @Override
    public SearchResultFragment build() {
      // The subclass is created, not the base class, so the injection and thread handling above
      // apply to the returned fragment.
      SearchResultFragment_ fragment_ = new SearchResultFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public SearchResultFragment_.FragmentBuilder_ sourceId(long sourceId) {
      args.putLong(SOURCE_ID_ARG, sourceId);
      return this;
    }

    public SearchResultFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
      args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
      return this;
    }

    public SearchResultFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
      args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
      return this;
    }

    public SearchResultFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
      args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
      return this;
    }

    public SearchResultFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
      args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
      return this;
    }

    public SearchResultFragment_.FragmentBuilder_ query(String query) {
      args.putString(QUERY_ARG, query);
      return this;
    }
  }
}
