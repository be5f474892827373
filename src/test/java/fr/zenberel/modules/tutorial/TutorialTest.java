/*
 * Loads a small tutorial configuration straight into Config. It checks how TutorialManager picks
 * screens by language and runs TutorialActivity under a French default locale. load sets the
 * client URL, Picasso and the data before each test, then switches the locale. resetLocale sets US
 * back afterwards.
 */
package fr.zenberel.modules.tutorial;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import fr.zenberel.modules.common.LumiApp;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.utils.ImageUtils;
import fr.zenberel.modules.menu.ModuleHost;
import fr.zenberel.modules.tutorial.core.TutorialManager;
import fr.zenberel.modules.tutorial.ui.TutorialActivity;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tutorial shows the screens of the current language, and once ended it is not offered again.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = LumiApp.class)
public class TutorialTest {

    /**
     * Tutorial 7 has two French screens, one a bundled drawable given by name and one given by
     * URL, and one English screen. The button text exists only in French.
     */
    private static final String DATA = "<data><app><splashscreen><tutorial id=\"7\">"
            + "<color>#FFFFFF</color><buttonBackgroundColor>#1E6FB8</buttonBackgroundColor><backgroundColor>#000000</backgroundColor>"
            + "<screen lang=\"fr\"><name>drawer_shadow.png</name></screen>"
            + "<screen lang=\"en\"><url>http://127.0.0.1:1/images/one.png</url></screen>"
            + "<screen lang=\"fr\"><url>http://127.0.0.1:1/images/two.png</url></screen>"
            + "</tutorial><translations><i18n id=\"7\" name=\"tutorial\" lang=\"fr\">C'est parti</i18n></translations>"
            + "</splashscreen></app></data>";

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void load() throws Exception {
        ModuleHost.setClientConfig("http://127.0.0.1:1/cms/api");
        ImageUtils.initPicasso(context);
        Config.getInstance().loadData(new ByteArrayInputStream(DATA.getBytes(StandardCharsets.UTF_8)), context);
        // Set after loading, so the activity picks the French screens and the French button text.
        Locale.setDefault(Locale.FRENCH);
    }

    @After
    public void resetLocale() {
        // Locale.setDefault applies to the whole JVM, so the locale is restored for the tests that
        // follow.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void screensAreChosenByLanguage() {
        assertEquals(2, TutorialManager.getScreensForLanguage("fr").size());
        // The resource name comes without its .png extension.
        assertEquals("drawer_shadow", TutorialManager.getScreensForLanguage("fr").get(0).getImageResourceName());
        assertEquals(1, TutorialManager.getScreensForLanguage("en").size());
        assertTrue(TutorialManager.hasScreenForLanguage("fr"));
        // No screen has lang de.
        assertFalse(TutorialManager.hasScreenForLanguage("de"));
    }

    @Test
    public void endingTheTutorialMarksItSeenAndReturnsAResult() {
        // Nothing has marked the tutorial as seen before the activity ends it.
        assertTrue(TutorialManager.tutorialNeverSeen());
        Activity activity = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        // Two pages: the French screens of the default locale.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        Button button = activity.findViewById(R.id.button);
        assertEquals("C'est parti", button.getText().toString());
        button.performClick();
        assertTrue(activity.isFinishing());
        // This result is the one that TutorialJobTest feeds back to the splash.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(TutorialManager.tutorialNeverSeen());
    }
}
