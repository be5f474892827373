/*
 * Runs a queue of surveys one after another, with the ids and types extras as parallel lists
 * indexed by currentSurvey. load fetches the current survey through SurveyManager, and
 * onDataLoaded keeps it only when now is inside its date window and it has screens. It then sorts
 * and themes them and opens the first. Otherwise, or once results are sent, gotoNextSurvey
 * advances the index, clears the fragments and loads again, finishing after the last. Each
 * ScreenFragment replaces the previous one in the container, and later screens go on the back
 * stack. A back-stack listener, active between onResume and onPause, refreshes the progress bar
 * and the skip menu item.
 */
package fr.zenberel.modules.survey.ui;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.ui.RestWaitForResponseHandler;
import fr.zenberel.modules.common.ui.ToolbarDelegate;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.survey.R;
import fr.zenberel.modules.survey.core.SurveyManager;
import fr.zenberel.modules.survey.core.model.Screen;
import fr.zenberel.modules.survey.core.model.ScreenComparator;
import fr.zenberel.modules.survey.core.model.Survey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * AndroidAnnotations generates a subclass that injects the bean, views and extras, then calls
 * afterViews.
 */
@EActivity(resName = "survey_activity_survey")
public class SurveyActivity extends AbstractActivity implements ScreenFragment.ScreenListener, UIStateDelegate.OnStateChangeListener {

    @Bean
    protected SurveyManager surveyManager;

    @ViewById
    protected Toolbar toolbar;

    @ViewById(resName = "top_progress_bar")
    protected ProgressBar topProgressBar;

    @ViewById
    protected View container;

    @ViewById(resName = "progress_bar")
    ProgressBar progressBar;

    /**
     * Id of the surveys we want to display
     */
    @Extra
    protected ArrayList<Integer> ids;

    /**
     * Type of each survey to display
     */
    @Extra
    protected ArrayList<String> types;

    /**
     * Skip without asking to ignore the surveys at startup, and allow going back from the first screen
     */
    @Extra
    protected boolean noIgnore = false;

    /**
     * Null while loading or between surveys; load fetches only when it is null.
     */
    @Nullable
    private Survey survey;
    /**
     * Index into both ids and types; starts at 0 and moves only in gotoNextSurvey.
     */
    private int currentSurvey;
    private UIStateDelegate stateDelegate;
    /**
     * Read by onCreateOptionsMenu after each invalidate; written by load, onScreenDisplayed and
     * onStateChange.
     */
    private boolean displaySkipButton;

    /**
     * After the UI is created
     */
    @AfterViews
    protected void afterViews() {
        // init toolbar
        final ToolbarDelegate toolbarDelegate = new ToolbarDelegate(toolbar);
        toolbarDelegate.init(this)
                .setIcon(null);

        // init state delegate
        stateDelegate = new UIStateDelegate(progressBar, container);
        stateDelegate.setListener(this);

        // bind retry button
        View retryButton = findViewById(R.id.retry_button);
        // Retry calls load, which does nothing if a survey is already held.
        if (retryButton != null) {
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    load();
                }
            });
        }

        // load data
        load();
    }

    /**
     * Load data from the cache or webservice
     */
    @UiThread
    void load() {
        // Guard stops a second fetch, e.g. retry pressed after data arrived.
        if (this.survey == null) {
            this.displaySkipButton = false;
            this.supportInvalidateOptionsMenu();

            // update UI
            stateDelegate.setState(UIStateDelegate.UIState.LOADING);
            topProgressBar.setVisibility(View.GONE);

            //noinspection ConstantConditions
            surveyManager.retrieveSurvey(new CacheManager.CacheCallback<Survey>() {
                @Override
                public void onDataRetrieved(@NonNull Survey data, boolean fromCache, @Nullable Exception refreshException) {
                    onDataLoaded(data);
                }

                @Override
                public void onDataNotRetrieved(Exception error) {
                    onDataError();
                }
            }, ids.get(currentSurvey), types.get(currentSurvey));
        }
    }

    /**
     * Called if an error occurred
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void onDataError() {
        // A fetch error ends the whole activity rather than moving to the next survey.
        finish();
    }

    /**
     * Fill the UI with the retrieved data
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void onDataLoaded(Survey data) {
       // Reset so the first screen's animation starts from zero.
       this.topProgressBar.setProgress(0);
        final List<Screen> screens = data.getScreens();
        long now = System.currentTimeMillis();
        // Bounds are exclusive: a start date equal to now is rejected. A null or empty screen list
        // also moves to the next survey.
        if( data.getStartDate() < now && now < data.getEndDate() && screens != null && screens.size() > 0 ) {
            this.survey = data;
            //add the type to the survey
            this.survey.setType(types.get(currentSurvey));

            // sort the screens
            Collections.sort(screens, new ScreenComparator());
            // set theme
            for (Screen screen : screens) {
                // Screens without a theme inherit the survey's, since ScreenFragment only reads
                // the screen theme.
                if (screen.getTheme() == null) {
                    screen.setTheme(data.getTheme());
                }
            }
            //open the first screen
            openScreen(screens.get(0), false);

            if (data.getTheme() != null) {
                this.topProgressBar.setProgressDrawable(DrawableUtils.getTintedDrawable(this.topProgressBar.getProgressDrawable(), data.getTheme().getProgressBarColor()));
            }
            this.topProgressBar.setVisibility(View.VISIBLE);

            this.stateDelegate.setState(UIStateDelegate.UIState.DATA);

            this.invalidateOptionsMenu();
        } else {
            gotoNextSurvey();
        }
    }

    @Override
    public void onNextScreen(long id) {
        // findScreen returns null for an unknown id; openScreen then skips the progress update,
        // and the fragment shows a bare layout.
        Screen screen = findScreen(id);
        openScreen(screen, true);
    }

    @Override
    public void onComplete() {
        // send results to the backend
        if (this.survey != null) {
            // Only a successful send advances; on failure nothing happens and the last screen
            // stays shown.
            surveyManager.sendSurveyResults(survey, new RestWaitForResponseHandler<>(this, new CacheManager.CacheCallback<String>() {
                @Override
                public void onDataRetrieved(@NonNull String data, boolean fromCache, @Nullable Exception refreshException) {
                    gotoNextSurvey();
                }

                @Override
                public void onDataNotRetrieved(Exception error) { }
            }));
        }
    }

    /**
     * Go to the next survey in the ids array
     */
    private void gotoNextSurvey() {
        // Clearing survey first lets load's null guard pass for the next index.
        currentSurvey++;
        this.survey = null;
        if (currentSurvey < ids.size()) {
            // Drops the old survey's back stack and screen, so neither back nor onResume finds them.
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // The first screen was never on the back stack, so popping leaves it and it must be
            // removed separately.
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
            if (current != null) {
                getSupportFragmentManager().beginTransaction().remove(current).commit();
            }
            load();
        } else {
            // Past the last index, the queue is done.
            finish();
        }
    }

    /**
     * Linear search by id; null when no survey is held, screens is null, or no id matches.
     */
    private Screen findScreen(long id) {
        if (this.survey != null) {
            final List<Screen> screens = this.survey.getScreens();
            if (screens != null) {
                for (Screen screen : screens) {
                    if (screen.getId() == id) {
                        return screen;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Create an instance of {@link fr.zenberel.modules.survey.ui.ScreenFragment} and display it
     */
    private void openScreen(Screen screen, boolean animation) {
        // update progress
        updateProgressBar(screen);

        // create fragment
        ScreenFragment fragment = ScreenFragment.newInstance();
        fragment.setScreen(screen, this);

        // add it
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Animations and back-stack entries apply only to later screens; the last two animations
        // play when popping back.
        if (animation) {
            transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
        }
        transaction.replace(R.id.container, fragment, null);
        if (animation) {
            transaction.addToBackStack(null);
        }
        // a failed commit is silently ignored
        try {
            // commit throws IllegalStateException after state is saved; the screen is then not
            // shown, and onResume reopens the first screen when the container is empty.
            transaction.commit();
        } catch (Exception ignore) {
        }
    }

    // on screen changed
    private void onScreenDisplayed() {
        // update UI
        ScreenFragment screenView = (ScreenFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (screenView != null) { // happen when commit in openScreen method failed
            updateProgressBar(screenView.getScreen());

            final List<Screen> screens = this.survey == null ? null : this.survey.getScreens();
            // The skip item shows only on the first survey's first screen, by equals against the
            // sorted list's head.
            this.displaySkipButton = currentSurvey == 0 && screens != null && screenView.getScreen() != null && screenView.getScreen().equals(screens.get(0));
            this.supportInvalidateOptionsMenu();
        }
    }

    private void updateProgressBar(@Nullable Screen screen) {
        if (screen != null) {
            // The progress fraction is scaled by 100 and rounded, e.g. 0.256 gives 26.
            ObjectAnimator anim = ObjectAnimator.ofInt(topProgressBar, "progress", Math.round(screen.getProgressValue() * 100));
            anim.setDuration(300);
            anim.setInterpolator(new LinearInterpolator());
            // setAutoCancel exists from API 18 and cancels a running animator on the same
            // property, so quick screen changes don't fight.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                anim.setAutoCancel(true);
            }
            anim.start();
        }
    }

    @Override
    public void onBackPressed() {
        ScreenFragment fragment = (ScreenFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        // Back is ignored while loading.
        if( stateDelegate.getState() != UIStateDelegate.UIState.LOADING ){
            // Default back when there is no fragment, the fragment does not block, or noIgnore
            // lets back leave the first screen.
            if (fragment == null || !fragment.onBackPressed() || noIgnore) {
                super.onBackPressed();
            }
        }
    }

    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            onScreenDisplayed();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
        // A held survey with an empty container, e.g. after a failed commit, is redisplayed from
        // the first screen, rechecking the date window.
        if (this.survey != null && getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            onDataLoaded(this.survey);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removed while paused so back-stack changes don't update the UI then.
        getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (this.displaySkipButton) {
            // Added only when displaySkipButton is set; the menu is rebuilt on each invalidate.
            MenuItem menuItem = menu.add(0, R.id.menu_skip, 0, R.string.lp_survey_skip);
            menuItem.setIcon(R.drawable.ic_appconfig_close);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            ToolbarDelegate.applyToolBarMenuItemDefaultColor(this, menuItem);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_skip) {
           // quit the activity
            if (this.noIgnore) {
                // noIgnore finishes without asking.
                finish();
            } else {
                // Show a dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.lp_survey_skip_message)
                        .setPositiveButton(R.string.lp_survey_skip_later, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Skipping for later finishes without marking anything.
                                finish();
                            }
                        })
                        .setNegativeButton(R.string.lp_survey_skip_never, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //Mark this surveys as ignored for later use
                                for (Integer surveyId : ids) {
                                    //noinspection ConstantConditions
                                    if (surveyId != null) {
                                        SurveyManager.markAsIgnoredAtStartup(surveyId);
                                    }
                                }
                                finish();
                            }
                        });
                // Create the AlertDialog object and show it
                builder.create().show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * React to state change, the user can skip the survey in error state
     */
    @Override
    public void onStateChange(UIStateDelegate.UIState currentState) {
        // display skip button on error or if the current survey is the first
        displaySkipButton = currentState == UIStateDelegate.UIState.ERROR || currentSurvey == 0;
        // Rebuilds the menu so the new flag takes effect.
        this.supportInvalidateOptionsMenu();
    }
}
