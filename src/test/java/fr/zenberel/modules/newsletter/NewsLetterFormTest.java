/*
 * Runs NewsLetterFragment_ for source 112 inside ModuleHost with the CMS server up, and sends the
 * form through its OK menu item. The first test fills the fields one at a time, checking after
 * each send the error shown for the next field, then the dialog shown when no box is ticked, and
 * finally a post to /newsletter/112, with host.removed turning to 1 as the sign of success. The
 * second stops the server before sending and waits for the error dialog, then checks the form is
 * still open and the user is not registered.
 */
package fr.zenberel.modules.newsletter;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import fr.zenberel.modules.common.StandInCms;
import fr.zenberel.modules.menu.ModuleHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.cms.CmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The newsletter form checks its fields before sending, and the user counts as registered only
 * once the server took the form.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsLetterFormTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private CmsServer server;
    private ModuleHost host;

    @Before
    public void start() throws Exception {
        server = StandInCms.start(context);
        host = Robolectric.buildActivity(ModuleHost.class).setup().get();
        // With source 112 the form is posted to /newsletter/112, the path the asserts read.
        host.show(NewsLetterFragment_.builder().sourceId(112L).build());
    }

    @After
    public void stop() {
        server.stop();
    }

    private void fill(int id, String text) {
        ((EditText) host.findViewById(id)).setText(text);
    }

    private void send() {
        // OK is a menu item, so it is clicked through the activity's shadow rather than a view.
        shadowOf(host).clickMenuItem(R.id.newsLetterOk);
    }

    private void sendAndWait() throws InterruptedException {
        send();
        // The module asks the host to remove it only after the server answers, so this waits up to
        // 500 rounds of 10 ms, about 5 seconds, running the main looper, until removed changes.
        for (int i = 0; i < 500 && host.removed == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Reads the error text set on the field, or null when it has none.
     */
    private CharSequence error(int id) {
        return ((EditText) host.findViewById(id)).getError();
    }

    @Test
    public void eachFieldIsCheckedThenTheFormIsSentAndTheUserRegistered() throws Exception {
        // Each send below is checked only for the next field's error, in the order last name,
        // first name, mail.
        send();
        assertEquals(context.getString(R.string.lp_newsletter_set_your_lastname), error(R.id.lastName));
        fill(R.id.lastName, "Martin");
        send();
        assertEquals(context.getString(R.string.lp_newsletter_set_your_firstname), error(R.id.firstName));
        fill(R.id.firstName, "Anne");
        send();
        assertEquals(context.getString(R.string.lp_newsletter_set_your_mail), error(R.id.mail));
        fill(R.id.mail, "anne.martin");
        send();
        // A mail without an @ gets a format error, separate from the missing-mail error.
        assertEquals(context.getString(R.string.wrong_mail_format), error(R.id.mail));
        fill(R.id.mail, "anne.martin@example.org");
        send();
        // Neither box ticked: a dialog, and still nothing sent.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.dismiss();
        // posted gives the bodies the server received on that path; empty means the dialog held
        // the request back.
        assertTrue(server.posted("/newsletter/112").isEmpty());
        assertEquals(0, host.removed);

        ((CheckBox) host.findViewById(R.id.partenaire)).setChecked(true);
        sendAndWait();
        assertEquals(1, host.removed);
        String body = server.posted("/newsletter/112").get(0);
        // The body is the failure message, so a failing run prints the JSON that was sent.
        assertTrue(body, body.contains("\"lastName\":\"Martin\"") && body.contains("\"mail\":\"anne.martin@example.org\"")
                && body.contains("\"station\":false") && body.contains("\"partenaire\":true"));
        // The flag is set once the server has taken the form.
        assertTrue(NewsLetterUtil.hasRegisteredToNewsletter(context));
    }

    @Test
    public void aFailedSendLeavesTheUserUnregistered() throws Exception {
        // With the server down the post fails, which is the case under test.
        server.stop();
        fill(R.id.lastName, "Martin");
        fill(R.id.firstName, "Anne");
        fill(R.id.mail, "anne.martin@example.org");
        ((CheckBox) host.findViewById(R.id.station)).setChecked(true);
        // No dialog yet, so the one found later comes from the failed send.
        assertNull(ShadowDialog.getLatestDialog());
        send();
        // Runs at least 50 rounds, about half a second, even once a dialog is up, and at most 500,
        // so the failure is fully handled before removed and the flag are read.
        for (int i = 0; i < 500 && (ShadowDialog.getLatestDialog() == null || i < 50); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(ShadowDialog.getLatestDialog());
        // The form stays open for another try.
        assertEquals(0, host.removed);
        assertFalse(NewsLetterUtil.hasRegisteredToNewsletter(context));
    }
}
