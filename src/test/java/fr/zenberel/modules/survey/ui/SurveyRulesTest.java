/*
 * Runs SurveyActivity on survey 201 served by the CMS server and checks its navigation rules, the
 * required answers, field validation, the posted answers and the skip choice. open starts the
 * activity with one survey id and one type. awaitScreen idles the main looper until the container
 * shows the wanted screen, and choose or the inputs gathered by fields then answer it. The posted
 * JSON is read back with option and selected. Each test opens its own activity between the server
 * start and stop.
 */
package fr.zenberel.modules.survey.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import fr.zenberel.modules.common.LumiApp;
import fr.zenberel.modules.common.StandInCms;
import fr.zenberel.modules.survey.R;
import fr.zenberel.modules.survey.core.SurveyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.cms.CmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Survey 201 of the stand-in CMS server: screen 1 (single choice, answered to move on; "From
 * friends" leads to screen 3), screen 2 (multiple choice, answer required), screen 3 (mixed fields).
 */
@RunWith(RobolectricTestRunner.class)
// The survey's preferences are read through LumiApp.
@Config(application = LumiApp.class)
public class SurveyRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private CmsServer server;
    private SurveyActivity activity;

    @Before
    public void start() throws Exception {
        // The server runs before any activity is opened, so the survey can be fetched as soon as
        // open sets it up.
        server = StandInCms.start(context);
    }

    private void open(boolean noIgnore) {
        // The ids and types lists pair up by index: survey 201 with type NORMAL, which comes back
        // in the posted type. noIgnore is true in the answering tests and false in the skip test.
        activity = Robolectric.buildActivity(SurveyActivity_.class, SurveyActivity_.intent(context)
                .ids(new ArrayList<>(Collections.singletonList(201))).types(new ArrayList<>(Collections.singletonList("NORMAL")))
                .noIgnore(noIgnore).get()).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Polls up to 500 times, idling the looper and sleeping 10 ms, about five seconds in all. A
     * screen counts only once its view exists and its id matches, so the previous screen still in
     * the container is never taken for the next one.
     */
    private ScreenFragment awaitScreen(long id) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ScreenFragment fragment = (ScreenFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment != null && fragment.getView() != null && fragment.getScreen().getId() == id) {
                return fragment;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("screen " + id + " not shown");
    }

    /**
     * Measures and lays out the list at 480 px wide with unbounded height, so every option has a
     * view holder to click.
     */
    private static void choose(ScreenFragment fragment, int position) {
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 480, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Gathers the text inputs depth first, in their order in the layout.
     */
    private static void fields(View view, List<TextInputEditText> found) {
        if (view instanceof TextInputEditText) {
            found.add((TextInputEditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fields(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void chosenOptionLeadsToItsOwnScreen() throws Exception {
        open(true);
        // Option 0 of screen 1 goes straight to screen 3, skipping screen 2.
        choose(awaitScreen(1), 0);
        awaitScreen(3);
    }

    @Test
    public void requiredAnswerUnlocksNextAndAnswersAreSent() throws Exception {
        open(true);
        // Option 1 of screen 1 goes on to screen 2.
        choose(awaitScreen(1), 1);
        ScreenFragment multi = awaitScreen(2);
        View next = multi.getView().findViewById(R.id.button);
        // Screen 2 requires an answer, so Next stays disabled until an option is chosen.
        assertFalse(next.isEnabled());
        choose(multi, 0);
        assertTrue(next.isEnabled());
        next.performClick();

        ScreenFragment mixed = awaitScreen(3);
        List<TextInputEditText> found = new ArrayList<>();
        fields(mixed.getView(), found);
        // Age, e-mail, comment, arrival.
        found.get(1).setText("not a mail");
        mixed.getView().findViewById(R.id.button).performClick();
        assertTrue(server.posted("/application/3783/survey/201").isEmpty());

        // With an age and a valid e-mail, the second click submits.
        found.get(0).setText("30");
        found.get(1).setText("guest@example.com");
        mixed.getView().findViewById(R.id.button).performClick();
        // Waits up to about five seconds for the post to complete and the activity to finish.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertTrue(SurveyManager.isAlreadyAnswered(201));

        // The first body posted to the survey's path. Its type is the one that open passed.
        JsonNode sent = new ObjectMapper().readTree(server.posted("/application/3783/survey/201").get(0));
        assertEquals("NORMAL", sent.get("type").asText());
        JsonNode screens = sent.get("survey").get("screens");
        // Screen 1's chosen option is 12 (position 1) and screen 2's is 21 (position 0). The
        // e-mail is the answer of option 32 on screen 3.
        assertEquals(12, selected(screens, 1));
        assertEquals(21, selected(screens, 2));
        assertEquals("guest@example.com", option(screens, 3, 32).get("answer").asText());
    }

    @Test
    public void skippingForeverIgnoresTheSurveyAtStartup() throws Exception {
        open(false);
        awaitScreen(1);
        // Taps the skip menu, then the negative button of the dialog it shows. The survey must be
        // ignored at startup but not counted as answered.
        shadowOf(activity).clickMenuItem(R.id.menu_skip);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(SurveyManager.isIgnoredAtStartup(201));
        assertFalse(SurveyManager.isAlreadyAnswered(201));
    }

    /**
     * Returns the first option whose screen id and option id both match. When none does it throws,
     * so the failure names the missing option.
     */
    private static JsonNode option(JsonNode screens, long screenId, long optionId) {
        for (JsonNode screen : screens) {
            for (JsonNode option : screen.get("options")) {
                if (screen.get("id").asLong() == screenId && option.get("id").asLong() == optionId) {
                    return option;
                }
            }
        }
        throw new AssertionError("no option " + optionId);
    }

    /**
     * Returns the id of the screen's first selected option, or 0 when none is selected, which none
     * of the expected ids equals.
     */
    private static long selected(JsonNode screens, long screenId) {
        for (JsonNode screen : screens) {
            for (JsonNode option : screen.get("options")) {
                if (screen.get("id").asLong() == screenId && option.get("selected").asBoolean()) {
                    return option.get("id").asLong();
                }
            }
        }
        return 0;
    }
}
