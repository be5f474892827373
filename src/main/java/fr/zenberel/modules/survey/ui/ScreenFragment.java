/*
 * Shows one survey screen. The host passes a Screen and a listener through setScreen, and
 * onViewCreated then applies the screen's theme, texts, images and footer button, and adds a
 * question view from a delegate chosen by field type. The delegate reports answer changes through
 * onAnswerUpdate, which either toggles the footer button or moves on at once when navigation is
 * off. goToNextScreen asks the delegate to check the answer and lets a chosen option's navigation
 * id override the screen's. It then calls onComplete for id 0 or onNextScreen otherwise, doing
 * nothing once the WeakReference'd listener has been collected.
 */
package fr.zenberel.modules.survey.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.survey.R;
import fr.zenberel.modules.survey.core.model.Screen;
import fr.zenberel.modules.survey.ui.delegate.Level1QuestionDelegate;
import fr.zenberel.modules.survey.ui.delegate.MixedQuestionDelegate;
import fr.zenberel.modules.survey.ui.delegate.MultiSelectQuestionDelegate;
import fr.zenberel.modules.survey.ui.delegate.SingleSelectQuestionDelegate;

import java.lang.ref.WeakReference;

public class ScreenFragment extends AbstractModuleFragment implements Level1QuestionDelegate.Level1QuestionListener {

    /**
     * Set only by setScreen and not kept in the arguments bundle, so a fragment the system
     * recreates starts with null and shows the bare layout.
     */
    @Nullable
    private Screen screen;
    /**
     * Null when the screen has no options or its field type has no delegate; goToNextScreen then
     * skips answer checks.
     */
    private Level1QuestionDelegate delegate;
    private WeakReference<ScreenListener> listener;
    /**
     * Assigned in onViewCreated; onAnswerUpdate relies on it, so answer callbacks must come after
     * the view exists.
     */
    private FrameLayout button;

    /**
     * The arguments bundle stays empty; the caller must call setScreen before the view is created.
     */
    public static ScreenFragment newInstance() {
        Bundle args = new Bundle();
        ScreenFragment fragment = new ScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // just inflate the view just after
        // onViewCreated will manage all initialization
        return inflater.inflate(R.layout.survey_fragment_screen, container, false);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without this return, every screen access below would throw; button also stays null in
        // this case.
        if (screen == null) {
            // ignore
            return;
        }

        final ImageView bgd = (ImageView) view.findViewById(R.id.background_image);
        final ImageView image = (ImageView) view.findViewById(R.id.screen_image);
        final TextView title = (TextView) view.findViewById(R.id.title);
        final TextView description = (TextView) view.findViewById(R.id.description);
        ViewGroup container = (ViewGroup) view.findViewById(R.id.container);
        ImageView buttonImage = (ImageView) view.findViewById(R.id.button_bgd);
        TextView buttonText = (TextView) view.findViewById(R.id.button_text);
        button = (FrameLayout) view.findViewById(R.id.button);

        if (screen.getTheme() != null) {
            // general
            view.setBackgroundColor(screen.getTheme().getBackgroundColor());
            title.setTextColor(screen.getTheme().getTextColor());
            description.setTextColor(screen.getTheme().getTextColor());
            if (StringUtils.hasLength(screen.getDescription())) {
                description.setText(screen.getDescription());
                description.setVisibility(View.VISIBLE);
            }

            // footer
            button.setBackgroundColor(screen.getTheme().getNavigationBackgroundColor());
            buttonText.setTextColor(screen.getTheme().getNavigationTextColor());

            // An image loads only when its flag is on and its URL is non-empty; otherwise the
            // layout's own drawable stays.
            if (screen.getTheme().isBackgroundImageEnabled() && StringUtils.hasLength(screen.getTheme().getBackgroundImageUrl())) {
                Picasso.get().load(screen.getTheme().getBackgroundImageUrl()).fit().centerCrop().into(bgd);
            }

            if (screen.getTheme().isNavigationBackgroundImageEnabled() && StringUtils.hasLength(screen.getTheme().getNavigationBackgroundImageUrl())) {
                Picasso.get().load(screen.getTheme().getNavigationBackgroundImageUrl()).fit().centerCrop().into(buttonImage);
            }
        }

        // general content
        title.setText(screen.getTitle());
        if (StringUtils.hasLength(screen.getScreenImageURL())) {
            Picasso.get().load(screen.getScreenImageURL()).fit().centerCrop().into(image);
        }

        // description
        if (StringUtils.hasLength(screen.getDescription())) {
            description.setText(screen.getDescription());
            description.setVisibility(View.VISIBLE);
        }

        // footer
        if (screen.isNavigationEnabled()) {
            button.setVisibility(View.VISIBLE);
            buttonText.setText(screen.getNavigationLabel());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToNextScreen();
                }
            });
        }

        // if this screen has some answers
        if (CollectionUtils.hasItems(screen.getOptions())) {
            delegate = getDelegate(screen);
            if (delegate != null) {
                container.addView(delegate.buildView(container));
            }
            // With options, a screen requiring validation starts disabled until onAnswerUpdate
            // sees an answer; screens without options are always enabled.
            button.setEnabled(!screen.isValidate());
        } else {
            button.setEnabled(true);
        }

    }

    @Nullable
    public Screen getScreen() {
        return screen;
    }

    @Nullable
    private Level1QuestionDelegate getDelegate(Screen screen) {
        // Null or unlisted field types yield null, so no question view is added.
        if (screen.getFieldType() != null) {
            switch (screen.getFieldType()) {
                case SINGLE_SELECT:
                    return new SingleSelectQuestionDelegate(screen, this);
                case MULTI_SELECT:
                    return new MultiSelectQuestionDelegate(screen, this);
                case MIXED:
                    return new MixedQuestionDelegate(screen, this);
            }
        }
        return null;
    }

    /**
     * Must run before onViewCreated, which reads screen to build the whole view.
     */
    public void setScreen(Screen screen, ScreenListener listener) {
        this.screen = screen;
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void onAnswerUpdate() {
        // With navigation, the button is enabled when answered or when validation is off, e.g.
        // validate on and no answer gives disabled. Otherwise the answer change advances at once.
        if (screen != null && screen.isNavigationEnabled()) {
            button.setEnabled(delegate.hasUserAnswered() || !screen.isValidate());
        } else {
            // go to next screen automatically
            goToNextScreen();
        }
    }

    private void goToNextScreen(){
        // Does nothing if the host is gone or no screen was set.
        if (listener != null && listener.get() != null && screen != null) {
            // Default target is the screen's own; e.g. screen id 5 with a chosen option id 9 goes
            // to 9, an option id of 0 keeps 5.
            int nextId = screen.getNavigationScreenId();
            if (delegate != null) {
                // A failed check stops here without notifying the host.
                if (!delegate.checkAnswer()) {
                    // The user cannot go to the next screen
                    return;
                }
                if (CollectionUtils.hasItems(screen.getOptions())) {
                    Object answer = delegate.getAnswer();
                    // Only a single Screen.Option answer can reroute; any other answer object
                    // keeps the screen's target.
                    if (answer != null && answer instanceof Screen.Option) {
                        Screen.Option option = (Screen.Option) answer;
                        if (option.getNavigationScreenId() != 0) {
                            nextId = option.getNavigationScreenId();
                        }
                    }
                }
            }
            // Zero means no following screen, so the survey ends.
            if (nextId == 0) {
                listener.get().onComplete();
            } else {
                listener.get().onNextScreen(nextId);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards lifecycle so the delegate can pause or resume its own work.
        if (delegate != null) {
            delegate.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (delegate != null) {
            delegate.onResume();
        }
    }

    @Override
    protected String getDefaultTitle() {
        // Falls back to the app name when the screen or its label is missing.
        if (screen != null && StringUtils.hasLength(screen.getScreenLabel())) {
            return screen.getScreenLabel();
        }
        return getString(R.string.app_name);
    }

    @Override
    public boolean onBackPressed() {
        // True only on a screen at the start position, which the host takes as a request to block
        // back; null position returns false.
        return screen != null && screen.getPosition() != null && screen.getPosition().equals(Screen.POSITION_START);
    }

    interface ScreenListener {
        void onNextScreen(long id);
        void onComplete();
    }

}
