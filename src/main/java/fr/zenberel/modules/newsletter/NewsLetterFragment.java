/*
 * Collects a first name, last name, mail address and two opt-in choices, checks them, and sends
 * them through NewslettersManager. The menu action newsLetterOk validates on the UI thread, turns
 * the loading state on and calls send, which the AndroidAnnotations subclass runs on a background
 * thread. send then calls sendOk or showRequestError; both go back to the UI thread and are
 * skipped once the view is destroyed. A successful send also records the registration through
 * NewsLetterUtil before sendOk runs.
 */
package fr.zenberel.modules.newsletter;

import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.ui.ToolbarDelegate;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.newsletter.core.NewslettersManager;
import fr.zenberel.modules.newsletter.core.model.NewslettersData;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "lp_newsletter_fragment")
@OptionsMenu(resName = "lp_newsletter_menu")
public class NewsLetterFragment extends AbstractModuleFragment {
    @ViewById
    CheckBox station;
    @ViewById
    CheckBox partenaire;
    @ViewById
    EditText firstName;
    @ViewById
    EditText lastName;
    @ViewById
    EditText mail;
    @ViewById
    TextView question;

    /**
     * Runs once the subclass has bound the view fields; the app name fills the format argument of
     * the question and of both checkbox labels.
     */
    @AfterViews
    void afterViews() {
        Logger.debug("source id " + sourceId);
        String string = getString(R.string.app_name);
        question.setText(getString(R.string.lp_newsletter_question, string));
        station.setText(getString(R.string.lp_newsletter_yes_1, string));
        partenaire.setText(getString(R.string.lp_newsletter_yes_2, string));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        ToolbarDelegate.applyToolBarMenuItemDefaultColor(getContext(), menu.findItem(R.id.newsLetterOk));
    }

    @Override
    protected String getDefaultTitle() {
        return getActivity().getString(R.string.lp_newsletter_actionbar_title);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so with both names empty only the
     * last-name field shows its error; the first name, then presence of a mail, then its format,
     * then at least one checked box follow.
     */
    @OptionsItem
    void newsLetterOk() {
        // Done before any check, so the manager receives the source id even when validation then
        // fails and nothing is sent.
        manager.setSourceId(sourceId);
        String firstNameString = firstName.getText().toString();
        String lastNameString = lastName.getText().toString();
        String mailString = mail.getText().toString();
        boolean station = this.station.isChecked();
        boolean partenaire = this.partenaire.isChecked();

        if (!StringUtils.hasLength(lastNameString)) {
            lastName.setError(getActivity().getString(R.string.lp_newsletter_set_your_lastname));
            return;
        }

        if (!StringUtils.hasLength(firstNameString)) {
            firstName.setError(getActivity().getString(R.string.lp_newsletter_set_your_firstname));
            return;
        }

        if (!StringUtils.hasLength(mailString)) {
            mail.setError(getActivity().getString(R.string.lp_newsletter_set_your_mail));
            return;
        }

        if (!StringUtils.PATTERN_MAIL.matcher(mailString).matches()) {
            mail.setError(getString(R.string.wrong_mail_format));
            return;
        }

        if (!station && !partenaire) {
            DialogUtils.showErrorDialog(getActivity(), getString(R.string.lp_newsletter_error_select_checkbox, getString(R.string.app_name)));
            return;
        }

        // Loading stays on until sendOk or showRequestError turns it off.
        setLoadingState(true);
        Logger.debug("sending " + station + " " + partenaire);
        send(new NewslettersData(firstNameString, lastNameString, mailString, station, partenaire));
    }

    @Bean
    NewslettersManager manager;

    /**
     * Called on a background thread through the subclass; only RestException is handled here, so
     * any other failure escapes to the subclass's catch.
     */
    @Background
    void send(NewslettersData data) {
        try {
            manager.sendNewsletterData(data);
            // The fragment may have been detached while the request ran; the registration flag is
            // then not stored, but sendOk is still called.
            final FragmentActivity activity = getActivity();
            if (activity != null) {
                NewsLetterUtil.userRegisteredToNewsletter(activity);
            }
            sendOk();
        } catch (RestException e) {
            Logger.error("Can't send newsletters data %s", e, data);
            showRequestError();
        }
    }

    /**
     * REUSE runs the body directly when already on the UI thread; after the view is destroyed the
     * call is skipped.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    protected void showRequestError() {
        setLoadingState(false);
        DialogUtils.showErrorDialog(getActivity(), getString(R.string.rest_errorGeneric));
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    void sendOk() {
        setLoadingState(false);
        removeFragment(1);
    }

    @Bean
    SettingsManager settingsManager;

}
