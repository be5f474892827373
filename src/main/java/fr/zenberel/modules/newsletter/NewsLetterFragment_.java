/*
 * AndroidAnnotations subclass that carries out the annotations of NewsLetterFragment: it reads
 * fragment arguments, injects the beans, binds views, inflates the options menu and routes the
 * threaded methods. onCreate runs init_ with this fragment's notifier installed, and onViewCreated
 * fires that notifier so onViewChanged binds the fields and calls afterViews. The viewDestroyed_
 * flag, true until onCreateView and again after onDestroyView, gates each UI-thread method, while
 * send is handed to BackgroundExecutor. FragmentBuilder_ writes the argument keys that
 * injectFragmentArguments_ reads back.
 */
package fr.zenberel.modules.newsletter;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.newsletter.core.NewslettersManager_;
import fr.zenberel.modules.newsletter.core.model.NewslettersData;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsLetterFragment_ extends NewsLetterFragment
    implements HasViews, OnViewChangedListener
{

    public static final String FROM_SUPER_MODULE_ARG = "fromSuperModule";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    /**
     * Collects the listener registered during init_ and notifies it from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Starts true, so UI-thread calls made before the view exists are dropped; it is written in
     * onCreateView and onDestroyView and read by the UI-thread methods and their posted runnables.
     */
    private volatile boolean viewDestroyed_ = true;

    public NewsLetterFragment_() {
    }

    /**
     * Entry point used by NewsLetterFactory; values set on the builder end up in the Bundle that
     * injectFragmentArguments_ reads.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this fragment's notifier makes the listener registration inside init_ land on
        // onViewChangedNotifier_; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so arguments and beans are already in place when the
        // base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of throwing when no content view exists, that is before
        // onCreateView or after onDestroyView.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only if the base class returned no view of its own; from then on
        // UI-thread methods are allowed to run.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_newsletter_fragment, container, false);
        }
        viewDestroyed_= false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view references stops the fragment holding on to destroyed views, and the
        // flag makes UI tasks posted earlier skip their work.
        contentView_ = null;
        station = null;
        partenaire = null;
        firstName = null;
        lastName = null;
        mail = null;
        question = null;
        viewDestroyed_= true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // The manager used by newsLetterOk and send is assigned here, before any view exists.
        manager = NewslettersManager_.getInstance_(getActivity());
        settingsManager = SettingsManager_.getInstance_(getActivity());
        // Without this the menu holding the send action would never be created.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged once the base class has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        station = ((CheckBox) hasViews.internalFindViewById(R.id.station));
        partenaire = ((CheckBox) hasViews.internalFindViewById(R.id.partenaire));
        firstName = ((EditText) hasViews.internalFindViewById(R.id.firstName));
        lastName = ((EditText) hasViews.internalFindViewById(R.id.lastName));
        mail = ((EditText) hasViews.internalFindViewById(R.id.mail));
        question = ((TextView) hasViews.internalFindViewById(R.id.question));
        // afterViews runs only after every field is bound; it dereferences question, station and
        // partenaire, so those ids must exist in the layout.
        afterViews();
    }

    private void injectFragmentArguments_() {
        // Each field is set only when its key is present, so absent keys keep the values already
        // held; a null Bundle changes nothing.
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(SOURCE_ID_ARG)) {
                sourceId = args.getLong(SOURCE_ID_ARG);
            }
            if (args.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args.getString(OVERRIDE_TITLE_ARG);
            }
            if (args.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = args.getParcelable(MODULE_MESSAGE_ARG);
            }
            if (args.containsKey(FROM_SUPER_MODULE_ARG)) {
                // Stored as a Serializable, so the cast yields null when the builder was given
                // null.
                fromSuperModule = ((Boolean) args.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu is inflated before the parent's onCreateOptionsMenu, which looks up the
        // newsLetterOk item to tint it and so needs it to exist.
        menuInflater.inflate(R.menu.lp_newsletter_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the send action is handled here and reported as consumed; every other item goes to
        // the base class.
        if (item.getItemId() == R.id.newsLetterOk) {
            newsLetterOk();
            return true ;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void setTitle(final String title) {
        // Same pattern in each UI-thread method below: on the main thread the parent is called at
        // once, otherwise a runnable is posted with zero delay, and in both paths nothing happens
        // while the view is destroyed.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            // The flag is checked again inside the runnable because the view may be destroyed
            // between posting and running.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        NewsLetterFragment_.super.setTitle(title);
                    }
                }
            }, 0L);
        }
    }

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
                        NewsLetterFragment_.super.setLoadingState(active);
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
                        NewsLetterFragment_.super.showToast(message, duration);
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
                        NewsLetterFragment_.super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void showRequestError() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showRequestError();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        NewsLetterFragment_.super.showRequestError();
                    }
                }
            }, 0L);
        }
    }

    @Override
    void sendOk() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.sendOk();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        NewsLetterFragment_.super.sendOk();
                    }
                }
            }, 0L);
        }
    }

    @Override
    void send(final NewslettersData data) {
        // Runs the parent's send on a BackgroundExecutor thread and returns at once, so
        // newsLetterOk does not block the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NewsLetterFragment_.super.send(data);
                } catch (Throwable e) {
                    // Anything the parent lets escape, including runtime exceptions, goes to the
                    // default uncaught-exception handler instead of being lost inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NewsLetterFragment_.FragmentBuilder_, NewsLetterFragment>
    {


        @Override
        public NewsLetterFragment build() {
            // The builder always creates the subclass, so arguments are injected and annotations
            // take effect; only the declared return type is the parent class.
            NewsLetterFragment_ fragment_ = new NewsLetterFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * @param sourceId new value for {NewsLetterFragment#sourceId}
         */
        public NewsLetterFragment_.FragmentBuilder_ sourceId(long sourceId) {
            // Key literals must stay equal to the matching _ARG constants read in
            // injectFragmentArguments_, otherwise the value is silently ignored.
            args.putLong("sourceIdArg", sourceId);
            return this;
        }

        /**
         * @param overrideTitle new value for {NewsLetterFragment#overrideTitle}
         */
        public NewsLetterFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString("moduleTitleArg", overrideTitle);
            return this;
        }

        /**
         * @param moduleMessage new value for {NewsLetterFragment#moduleMessage}
         */
        public NewsLetterFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        /**
         * @param fromSuperModule new value for {NewsLetterFragment#fromSuperModule}
         */
        public NewsLetterFragment_.FragmentBuilder_ fromSuperModule(Boolean fromSuperModule) {
            args.putSerializable("fromSuperModule", fromSuperModule);
            return this;
        }

        /**
         * @param isCustomizable new value for {NewsLetterFragment#isCustomizable}
         */
        public NewsLetterFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean("customizable", isCustomizable);
            return this;
        }

    }

}
