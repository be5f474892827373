/*
 * Starts the app from its launcher intent with a served configuration that adds a tutorial to the
 * splash screen. It follows the splash's intents by hand: first to TutorialActivity, then, once
 * the tutorial's result is fed back, to the main activity. AppRun.next reads the intent an
 * activity started, and AppRun.start launches it, so the test drives each step itself.
 */
package fr.zenberel.modules.tutorial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import fr.zenberel.app.AppRun;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.modules.tutorial.core.TutorialManager;
import fr.zenberel.modules.tutorial.ui.TutorialActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A configuration with a tutorial: the splash shows it first, then goes on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TutorialJobTest {

    @Rule
    public final AppRun.Server cms = new AppRun.Server();

    @Test
    public void theSplashShowsTheTutorialOnceThenTheMainScreen() throws Exception {
        // Replaces the app element of the served data with one that also holds tutorial 7. The
        // tutorial has two English screens, one French screen and an English button text.
        cms.serve("<app beaconSupport=\"false\" favorites=\"true\">", "<app beaconSupport=\"false\" favorites=\"true\">"
                + "<splashscreen><tutorial id=\"7\"><color>#FFFFFF</color><buttonBackgroundColor>#1E6FB8</buttonBackgroundColor>"
                + "<backgroundColor>#000000</backgroundColor>"
                + "<screen lang=\"en\"><name>drawer_shadow.png</name></screen>"
                + "<screen lang=\"en\"><url>http://127.0.0.1:8080/images/icon.png</url></screen>"
                + "<screen lang=\"fr\"><url>http://127.0.0.1:8080/images/icon.png</url></screen>"
                + "</tutorial><translations><i18n id=\"7\" name=\"tutorial\" lang=\"en\">Let's go</i18n></translations>"
                + "</splashscreen>");
        Context context = RuntimeEnvironment.getApplication();
        Activity splash = AppRun.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        Intent next = AppRun.next(splash);
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());

        Activity tutorial = AppRun.start(next);
        // Two pages, the screens whose lang is en. The French screen is left out.
        assertEquals(2, ((ViewPager) tutorial.findViewById(R.id.pager)).getAdapter().getCount());
        Button button = tutorial.findViewById(R.id.button);
        assertEquals("Let's go", button.getText().toString());
        button.performClick();
        assertTrue(tutorial.isFinishing());
        // Ending the tutorial marks it as seen.
        assertFalse(TutorialManager.tutorialNeverSeen());

        // Hands the tutorial's result code to the splash, as if the activity it started had
        // returned. The splash must then move on to the main activity.
        shadowOf(splash).receiveResult(next, shadowOf(tutorial).getResultCode(), null);
        assertEquals(MainActivity_.class.getName(), AppRun.next(splash).getComponent().getClassName());
    }
}
