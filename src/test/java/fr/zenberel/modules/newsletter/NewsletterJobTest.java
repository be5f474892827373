/*
 * Starts the full app with its launch counter already at 2, so the newsletter offer appears, and
 * accepts it. It fills the form that then fills the main container, sends it through the OK menu
 * item, polls the server until a post reaches /newsletter/112, and checks that the app now records
 * the user as registered.
 */
package fr.zenberel.modules.newsletter;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import fr.zenberel.app.AppRun;
import fr.zenberel.app.MainActivity;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the second launch on, the main screen offers the newsletter; its form is sent to the
 * server and the offer is not made again.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NewsletterJobTest {

    @Rule
    public final AppRun.Server cms = new AppRun.Server();

    @Test
    public void theOfferOpensTheFormWhichIsSent() throws Exception {
        // Written before startMain, and with commit rather than apply so it is saved
        // synchronously, so the app reads 2 when it starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("zenberelLaunchCountKey", 2).commit();
        final MainActivity main = AppRun.startMain();
        // The offer must be the latest dialog as soon as startMain returns; the cast gives access
        // to its title and buttons.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.lp_newsletter_popup_title), ((TextView) offer.findViewById(fr.zenberel.app.R.id.alertTitle)).getText().toString());
        // The positive button opens the form.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        NewsLetterFragment form = AppRun.waitFor(new Callable<NewsLetterFragment>() {
            @Override
            public NewsLetterFragment call() {
                Object current = main.getSupportFragmentManager().findFragmentById(fr.zenberel.app.R.id.container);
                // The view must exist too, since the fields are read from it next.
                return current instanceof NewsLetterFragment && ((NewsLetterFragment) current).getView() != null ? (NewsLetterFragment) current : null;
            }
        });
        ((EditText) form.getView().findViewById(R.id.lastName)).setText("Martin");
        ((EditText) form.getView().findViewById(R.id.firstName)).setText("Anne");
        ((EditText) form.getView().findViewById(R.id.mail)).setText("anne.martin@example.org");
        ((CheckBox) form.getView().findViewById(R.id.station)).setChecked(true);
        // The menu belongs to the main activity, so the click goes through its shadow.
        shadowOf(main).clickMenuItem(R.id.newsLetterOk);
        // Polls until the server has at least one body on that path; null keeps the wait going.
        List<String> sent = AppRun.waitFor(new Callable<List<String>>() {
            @Override
            public List<String> call() {
                List<String> posted = cms.server.posted("/newsletter/112");
                return posted.isEmpty() ? null : posted;
            }
        });
        assertTrue(sent.get(0), sent.get(0).contains("\"mail\":\"anne.martin@example.org\""));
        // Lets the app handle the server's answer before the registration flag is read.
        AppRun.idle(500);
        assertTrue(NewsLetterUtil.hasRegisteredToNewsletter(main));
    }
}
