/*
 * Extends PDFFragment to fill its fields from the fragment's argument bundle and from its inflated
 * layout, then hands over to afterViews. onCreate swaps in this instance's notifier while init_
 * registers the fragment as listener, reads the arguments and fetches the article manager.
 * onViewCreated later fires that notifier, so onViewChanged binds the view fields once the view
 * exists, and onDestroyView clears them again. Six UI-facing methods run the parent logic on the
 * main thread, either directly or by posting, and drop it while viewDestroyed_ is true.
 * FragmentBuilder_ writes the same argument keys that injectFragmentArguments_ reads.
 */
package fr.zenberel.components.pdf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

import fr.zenberel.modules.article.core.ArticleManager_;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.item.core.model.BaseArticle;
import fr.zenberel.modules.common.mediarouter.DataModel;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PDFFragment_
    extends PDFFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by FragmentBuilder_ and injectFragmentArguments_; the writer and the
     * reader must use the same string for an argument to reach its field.
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String ID_ARG = "id";
    public final static String NAME_ARG = "name";
    /**
     * Root view returned by the parent's onCreateView; null before that and after onDestroyView,
     * which makes internalFindViewById return null for every id.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, so a routed UI call that arrives before onCreateView or after onDestroyView is
     * dropped instead of touching unbound views.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's own so that the registration done
        // inside init_ lands on onViewChangedNotifier_; the previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs before the parent's onCreate, so arguments and articleManager are already set
        // when the parent code runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // Unchecked cast: if T does not match the found view, the ClassCastException appears at
        // the caller's assignment.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Cleared only after the parent has inflated, so routed calls made during inflation are
        // still dropped.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent runs first while the view fields are still bound; only then are the
        // references released and the flag raised.
        super.onDestroyView();
        contentView_ = null;
        progressBar = null;
        horizontalProgressBar = null;
        loadingText = null;
        empty = null;
        error = null;
        errorText = null;
        retryButton = null;
        pdfContainer = null;
        loadingLayout = null;
        pdfView = null;
        // From here on, runnables already posted by the routed methods find the flag set and skip
        // the parent call.
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // getActivity() is used during onCreate, when the fragment is attached to its activity.
        articleManager = ArticleManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on the listener registered in init_, that is this fragment, after
        // the parent's onViewCreated has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the id is not in the inflated layout; afterViews runs only
        // after all ten fields have been assigned.
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progress_bar));
        horizontalProgressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.horizontal_progress_bar));
        loadingText = ((TextView) hasViews.internalFindViewById(R.id.loading_text));
        empty = hasViews.internalFindViewById(R.id.empty);
        error = hasViews.internalFindViewById(R.id.error);
        errorText = ((TextView) hasViews.internalFindViewById(R.id.error_text));
        retryButton = hasViews.internalFindViewById(R.id.retry_button);
        pdfContainer = hasViews.internalFindViewById(R.id.pdf_container);
        loadingLayout = hasViews.internalFindViewById(R.id.loading_layout);
        pdfView = ((PDFView) hasViews.internalFindViewById(R.id.pdf_view));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // With no arguments every field keeps the value the parent gives it.
        if (args!= null) {
            // Each key is checked first so an absent key leaves the parent's default in place
            // instead of overwriting it with 0, false or null.
            if (args.containsKey(SOURCE_ID_ARG)) {
                sourceId = (args.getLong(SOURCE_ID_ARG));
            }
            if (args.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args.getString(OVERRIDE_TITLE_ARG);
            }
            if (args.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args.containsKey(FROM_SUPER_MODULE_ARG)) {
                // Read back as a Serializable and cast to Boolean; a null passed to the builder
                // comes back as null.
                fromSuperModule = ((Boolean) args.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args.containsKey(ID_ARG)) {
                id = args.getString(ID_ARG);
            }
            if (args.containsKey(NAME_ARG)) {
                name = args.getString(NAME_ARG);
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // Direct path when already on the main thread; otherwise the call is posted with an empty
        // id and no delay. viewDestroyed_ is checked when the call runs, not when it is posted, so
        // a call queued before onDestroyView is still dropped.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        PDFFragment_.super.setTitle(title);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // Same routing as setTitle: main thread runs at once, other threads post, and a destroyed
        // view drops the call.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        PDFFragment_.super.setLoadingState(active);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        // Same routing; message and duration are captured as finals for the posted runnable.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        PDFFragment_.super.showToast(message, duration);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    public void redirectDataModel(final DataModel dataModel, final boolean openOnBottomSheet, final int removeFragments) {
        // Public entry point with the same routing; a redirect requested after onDestroyView is
        // silently dropped.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        PDFFragment_.super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    protected void onArticleLoaded(final BaseArticle article) {
        // A loaded article reaches the parent only while the view exists; once it is destroyed the
        // result is discarded and nothing else is notified.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onArticleLoaded(article);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        PDFFragment_.super.onArticleLoaded(article);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    protected void onArticleError() {
        // Error reporting follows the same rule, so an error arriving after onDestroyView has no
        // visible effect.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onArticleError();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        PDFFragment_.super.onArticleError();
                    }
                }

            }
            , 0);
        }
    }

    /**
     * Collects arguments in the base builder's args bundle through chained setters; build returns
     * the concrete PDFFragment_ typed as PDFFragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, PDFFragment>
    {


        @Override
        public PDFFragment build() {
            PDFFragment_ fragment_ = new PDFFragment_();
            // The bundle is attached before the fragment is used, so injectFragmentArguments_
            // finds it in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable(FROM_SUPER_MODULE_ARG, fromSuperModule);
            return this;
        }

        /**
         * Stored as a primitive, so injection reads it back with getBoolean.
         */
        public FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public FragmentBuilder_ id(String id) {
            args.putString(ID_ARG, id);
            return this;
        }

        public FragmentBuilder_ name(String name) {
            args.putString(NAME_ARG, name);
            return this;
        }

    }

}
