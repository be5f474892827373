/*
 * Extends FullScreenImageFragment with the wiring it needs at run time. In onCreate it copies
 * arguments into fields and enables the options menu. If the parent supplies no view it inflates
 * the layout, then looks up the five views and calls afterViews. It inflates the share menu and
 * sends its clicks to menuShare, which runs on a background executor. setTitle, setLoadingState,
 * showToast and redirectDataModel run on the main thread, either at once or posted, and are
 * skipped once the view is destroyed. FragmentBuilder_ writes the same keys that are read back
 * here.
 */
package fr.zenberel.modules.common.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.mediarouter.DataModel;

import java.io.File;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FullScreenImageFragment_
        extends FullScreenImageFragment
        implements HasViews, OnViewChangedListener {

    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";

    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";

    public final static String FROM_SUPER_MODULE_ARG = "fromSuperModule";

    public final static String IS_CUSTOMIZABLE_ARG = "customizable";

    public final static String SOURCE_ID_ARG = "sourceIdArg";

    public final static String TITLE_ARG = "title";

    public final static String URL_ARG = "url";

    public final static String FILE_ARG = "file";

    /**
     * When this key is absent, the field keeps its default of true and the share item stays
     * visible.
     */
    public final static String MENU_SHARE_IS_PRESENT_ARG = "menuShareIsPresent";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Starts true so wrapped calls made before the view exists are skipped; worker threads and
     * posted runnables read it, hence volatile.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Only during this window is this fragment's notifier current, so the registration made in
        // init_ lands in it. init_ precedes super.onCreate, so the arguments are already in place
        // for the parent.
        final OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    @SuppressWarnings({
            "hiding",
            "unchecked"
    })
    public <T extends View> T internalFindViewById(final int id) {
        return (T) ((contentView_ == null) ? null : contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.common_fullscreen_image_fragment, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        container = null;
        progress_bar = null;
        error = null;
        titleText = null;
        // Clearing pictureImage is why notifyZoomChange in the parent checks for null.
        pictureImage = null;
        viewDestroyed_ = true;
    }

    @Override
    public void setTitle(final String title) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FullScreenImageFragment_.super.setTitle(title);
                    }
                }
            }
                    , 0);
        }
    }

    private void init_(final Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Without this the fragment manager would never call onCreateOptionsMenu, and menuShare
        // would stay unset.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All five views are assigned before afterViews, which passes progress_bar, container and
        // error to the UIStateDelegate and uses titleText and pictureImage right away.
        container = hasViews.internalFindViewById(R.id.container);
        progress_bar = hasViews.internalFindViewById(R.id.progress_bar);
        error = hasViews.internalFindViewById(R.id.error);
        titleText = (TextView) hasViews.internalFindViewById(R.id.titleText);
        pictureImage = (TouchImageView) hasViews.internalFindViewById(R.id.pictureImage);
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Each field changes only when its key is present, so missing arguments leave defaults
        // such as menuShareIsPresent true and file null.
        if (args_ != null) {
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = args_.getLong(SOURCE_ID_ARG);
            }
            if (args_.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args_.getString(OVERRIDE_TITLE_ARG);
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(FROM_SUPER_MODULE_ARG)) {
                fromSuperModule = ((Boolean) args_.getSerializable(FROM_SUPER_MODULE_ARG));
            }
            if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args_.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
            if (args_.containsKey(URL_ARG)) {
                url = args_.getString(URL_ARG);
            }
            // The File is stored and read back as a Serializable under FILE_ARG.
            if (args_.containsKey(FILE_ARG)) {
                file = ((File) args_.getSerializable(FILE_ARG));
            }
            if (args_.containsKey(MENU_SHARE_IS_PRESENT_ARG)) {
                menuShareIsPresent = args_.getBoolean(MENU_SHARE_IS_PRESENT_ARG);
            }
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.lp_common_share, menu);
        // menuShare is captured here, so onPrepareOptionsMenu can recolour or hide it; the field
        // is null if the menu has no item with this id.
        menuShare = menu.findItem(R.id.menuShare);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the share item is handled here, and returning true marks it consumed; any other
        // item goes to super.
        if (item.getItemId() == R.id.menuShare) {
            menuShare();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, FullScreenImageFragment> {


        @Override
        public FullScreenImageFragment build() {
            FullScreenImageFragment_ fragment_ = new FullScreenImageFragment_();
            // The arguments are attached before the fragment is added, so onCreate can read them.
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

        public FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

        public FragmentBuilder_ url(String url) {
            args.putString(URL_ARG, url);
            return this;
        }

        public FragmentBuilder_ file(File file) {
            args.putSerializable(FILE_ARG, file);
            return this;
        }


        /**
         * Passing false here is the only way to hide the share item.
         */
        public FragmentBuilder_ menuShareIsPresent(boolean menuShareIsPresent) {
            args.putBoolean(MENU_SHARE_IS_PRESENT_ARG, menuShareIsPresent);
            return this;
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
                        FullScreenImageFragment_.super.setLoadingState(active);
                    }
                }
            }
                    , 0);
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
                        FullScreenImageFragment_.super.showToast(message, duration);
                    }
                }
            }
                    , 0);
        }
    }

    /**
     * All three arguments are final so the posted Runnable can capture them.
     */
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
                        FullScreenImageFragment_.super.redirectDataModel(dataModel, openOnBottomSheet, removeFragments);
                    }
                }
            }
                    , 0);
        }
    }

    @Override
    void menuShare() {
        // Runs the parent's menuShare off the main thread. Any Throwable is handed to the default
        // uncaught exception handler instead of being left inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    // The qualified super runs the parent's body directly; calling menuShare()
                    // here would instead queue another background task.
                    FullScreenImageFragment_.super.menuShare();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
