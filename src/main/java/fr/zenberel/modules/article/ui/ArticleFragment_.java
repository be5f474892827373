/*
 * In onCreate, the argument bundle is read into the fields and the article manager is set. When
 * the view is created, the layout is inflated, views and clicks are bound, and afterViews runs.
 * Calls that may come from any thread are moved to the main thread and dropped once the view is
 * gone. That check uses viewDestroyed_, which onCreateView clears and onDestroyView sets.
 */
package fr.zenberel.modules.article.ui;

import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.article.core.ArticleManager_;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.item.core.model.BaseArticle;
import fr.zenberel.modules.common.mediarouter.DataModel;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the arguments, injects the manager, binds the views and clicks and calls
 * afterViews. Create instances through builder() so the arguments bundle is set.
 */
public final class ArticleFragment_
    extends ArticleFragment
    implements HasViews, OnViewChangedListener
{

    public static final String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String ID_ARG = "id";
    public static final String PARENT_ARTICLE_NAME_ARG = "parentArticleName";
    public static final String ARTICLE_ARG = "article";
    public static final String FIRST_ARG = "first";
    public static final String LAST_ARG = "last";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The root view from onCreateView. It is null before that and after onDestroyView, which makes
     * view lookups return null.
     */
    private View contentView_;
    /**
     * Starts true, so UI calls made before onCreateView are dropped.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current while init_ registers on it, then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when there is no view, so onViewChanged leaves the fields null and sets no
        // listeners.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply its own view. Otherwise this layout is inflated without
        // attaching it, since the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_article_fragment, container, false);
        }
        // Cleared only at this point, so calls made from now on are no longer dropped.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The fields are cleared after the base teardown so the fragment holds no old views. The
        // flag is set last; any posted runnable that runs afterwards sees it and does nothing.
        super.onDestroyView();
        contentView_ = null;
        content = null;
        articleHeader = null;
        progressBar = null;
        error = null;
        navigation = null;
        previousArticle = null;
        nextArticle = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        // Registered on this fragment's notifier, which onViewCreated fires.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // The manager is looked up with the activity as context, so it exists before afterViews
        // can start any fetch.
        articleManager = ArticleManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the base call, then binds the fields and runs afterViews through
        // onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ArticleFragment_.FragmentBuilder_ builder() {
        return new ArticleFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are bound before any listener is set or afterViews runs, so afterViews sees them
        // filled. A missing id leaves its field null.
        content = hasViews.internalFindViewById(R.id.content);
        articleHeader = ((ViewGroup) hasViews.internalFindViewById(R.id.articleHeader));
        progressBar = hasViews.internalFindViewById(R.id.progress_bar);
        error = hasViews.internalFindViewById(R.id.error);
        navigation = hasViews.internalFindViewById(R.id.navigation);
        previousArticle = hasViews.internalFindViewById(R.id.previousArticle);
        nextArticle = hasViews.internalFindViewById(R.id.nextArticle);
        // The retry button is kept local because only its click, which calls load, is needed.
        View retryButton = hasViews.internalFindViewById(R.id.retry_button);
        // Listeners are attached only to views that exist in the layout.
        if (retryButton != null) {
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArticleFragment_.this.load();
                }
            });
        }
        if (previousArticle != null) {
            previousArticle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArticleFragment_.this.previousArticle();
                }
            });
        }
        if (nextArticle != null) {
            nextArticle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArticleFragment_.this.nextArticle();
                }
            });
        }
        // Runs on every view creation. A recreated view shows the stored article again without a
        // new fetch, because showArticle kept it in the article field.
        afterViews();
    }

    private void injectFragmentArguments_() {
        // A field is overwritten only when its key is present. A missing key keeps the field's
        // default, for example false for first and last and null for id.
        Bundle args_ = getArguments();
        if (args_!= null) {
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
                // Read back as a Boolean object, the type the builder stores.
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args_.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args_.containsKey(ID_ARG)) {
                id = args_.getString(ID_ARG);
            }
            if (args_.containsKey(PARENT_ARTICLE_NAME_ARG)) {
                parentArticleName = args_.getString(PARENT_ARTICLE_NAME_ARG);
            }
            if (args_.containsKey(ARTICLE_ARG)) {
                article = ((BaseArticle) args_.getSerializable(ARTICLE_ARG));
            }
            if (args_.containsKey(FIRST_ARG)) {
                first = args_.getBoolean(FIRST_ARG);
            }
            if (args_.containsKey(LAST_ARG)) {
                last = args_.getBoolean(LAST_ARG);
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread, this runs now unless the view is gone. From other threads it is
        // posted with no delay, and the view state is checked again when it runs, since the view
        // may be destroyed in between.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ArticleFragment_.super.setTitle(title);
                    }
                }
            }, 0L);
        }
    }

    /**
     * setLoadingState, showToast and redirectDataModel follow the same thread and destroyed-view
     * rule as setTitle.
     */
    @Override
    protected void setLoadingState(final boolean active) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ArticleFragment_.super.setLoadingState(active);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ArticleFragment_.super.showToast(message, duration);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel, final boolean openOnBottomSheet, final int removeFragments) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ArticleFragment_.super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
                    }
                }
            }, 0L);
        }
    }

    /**
     * Fetch results come through here, so showArticle runs only on the main thread and only while
     * a view exists. A result that arrives after onDestroyView is dropped.
     */
    @Override
    public void onDataRetrieved(@NonNull final BaseArticle data, final boolean fromCache, @Nullable final Exception e) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onDataRetrieved(data, fromCache, e);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ArticleFragment_.super.onDataRetrieved(data, fromCache, e);
                    }
                }
            }, 0L);
        }
    }

    /**
     * Failures follow the same rule: no error state is set once the view is gone.
     */
    @Override
    public void onDataNotRetrieved(final Exception e) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onDataNotRetrieved(e);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ArticleFragment_.super.onDataNotRetrieved(e);
                    }
                }
            }, 0L);
        }
    }

    /**
     * Puts each value under the same key that injectFragmentArguments_ reads, then attaches the
     * bundle in build().
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ArticleFragment>
    {

        /**
         * Returns the subclass so that argument reading and view binding run. The builder's bundle
         * becomes the fragment's arguments.
         */
        @Override
        public ArticleFragment build() {
            ArticleFragment_ fragment_ = new ArticleFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter writes one key and returns this. For example,
         * builder().id("42").first(true).build() gives a fragment with id 42 and the previous
         * arrow hidden.
         */
        public ArticleFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public ArticleFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public ArticleFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public ArticleFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        public ArticleFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        /**
         * Not used when article is also set, because afterViews then shows the given article
         * without fetching.
         */
        public ArticleFragment_.FragmentBuilder_ id(String id) {
            args.putString(ID_ARG, id);
            return this;
        }

        public ArticleFragment_.FragmentBuilder_ parentArticleName(String parentArticleName) {
            args.putString(PARENT_ARTICLE_NAME_ARG, parentArticleName);
            return this;
        }

        public ArticleFragment_.FragmentBuilder_ article(BaseArticle article) {
            args.putSerializable(ARTICLE_ARG, article);
            return this;
        }

        public ArticleFragment_.FragmentBuilder_ first(boolean first) {
            args.putBoolean(FIRST_ARG, first);
            return this;
        }

        public ArticleFragment_.FragmentBuilder_ last(boolean last) {
            args.putBoolean(LAST_ARG, last);
            return this;
        }

    }

}
