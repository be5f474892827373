/*
 * Drives the settings screen over a configuration loaded from inline XML: open sets the client
 * configuration and storage, loads the given version entries with their English labels, and builds
 * the settings activity with an editor address as an extra before returning its fragment. The
 * single test opens the screen twice, first with one version to see the version list hidden, then
 * with two to check the language and version lists. Both choices are expected to open a dialog,
 * and the language one also changes the JVM default locale, which resetLocale restores.
 */
package fr.zenberel.modules.settings;

import android.content.Context;
import android.support.v7.preference.ListPreference;

import fr.zenberel.app.AppRun;
import fr.zenberel.modules.common.LumiApp;
import fr.zenberel.modules.common.config.AppIdParser;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.settings.ui.SettingsActivity;
import fr.zenberel.modules.settings.ui.SettingsActivity_;
import fr.zenberel.modules.settings.ui.SettingsFragment;

import com.orhanobut.hawk.Hawk;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The settings offer the app's languages and, when the configuration has several, its versions;
 * a choice is applied and a restart offered. The editor's page and the version details show.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = LumiApp.class)
public class SettingsChoicesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private SettingsFragment open(String versions) throws Exception {
        ClientConfig.set(new ClientConfig(3783, "https://cms2.resort-cms.example/cms/api", ClientConfig.CUSTOMER_MOUNTAIN, 0, ClientConfig.SKI_RESORT_AREA_EU,
                true, ClientConfig.UNIT_MEASUREMENT_METERS, ClientConfig.UNIT_TEMPERATURE_CELSIUS, ClientConfig.MODE_APP, false));
        Hawk.init(context).build();
        AppIdParser.setBootAppId();
        // The versions passed in sit inside multipleVersions next to translations, which give each
        // version name its English label, so the entry named "summer" is shown as "Summer".
        String data = "<data><app><multipleVersions>" + versions + "<translations>"
                + "<i18n name=\"winter\" lang=\"en\">Winter</i18n><i18n name=\"summer\" lang=\"en\">Summer</i18n>"
                + "</translations></multipleVersions></app></data>";
        Config.getInstance().loadData(new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8)), context);
        // The editor address travels as an extra, which is what the editor entry is filled from;
        // setup runs the activity through its lifecycle so the fragment exists when it is looked
        // up.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity_.class,
                SettingsActivity_.intent(context).editorInfo("http://127.0.0.1:1/web/index.html").get()).setup().get();
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /**
     * Looks a preference up by the string behind a key resource; the cast throws
     * ClassCastException if that preference is not a list.
     */
    private ListPreference list(SettingsFragment fragment, int key) {
        return (ListPreference) fragment.findPreference(context.getString(key));
    }

    /**
     * Picking "fr" sets the JVM-wide default locale, so it is put back here or later tests would
     * run with it.
     */
    @After
    public void resetLocale() {
        Locale.setDefault(Locale.US);
    }

    /**
     * One test: SettingsManager is an application-wide singleton, so it must not outlive the
     * application of one test into the next.
     */
    @Test
    public void languagesAndVersionsAreOfferedAndTheChoiceApplied() throws Exception {
        // None of the app's singletons from earlier tests' applications.
        AppRun.newProcess();
        assertFalse(list(open("<entry id=\"3783\" name=\"winter\"/>"), R.string.preference_version_key).isVisible());

        SettingsFragment fragment = open("<entry id=\"3783\" name=\"winter\"/><entry id=\"3790\" name=\"summer\"/>");
        // The entries filled from the activity's extras and the configuration's root URL.
        assertTrue(fragment.findPreference(context.getString(R.string.preference_info_editor_key)).isVisible());
        assertEquals("1.1 (2018041612)-2", fragment.findPreference(context.getString(R.string.preference_info_version_key)).getTitle());
        ListPreference language = list(fragment, R.string.preference_language_key);
        // Values and labels are parallel arrays: index 2 holds "en" among the values and "English"
        // among the labels.
        assertEquals("[auto, fr, en]", Arrays.toString(language.getEntryValues()));
        assertEquals("English", language.getEntries()[2].toString());
        language.setValue("fr");
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertNotNull(ShadowDialog.getLatestDialog());

        ListPreference version = list(fragment, R.string.preference_version_key);
        assertTrue(version.isVisible());
        // The selected version starts as 3783, the client id given to ClientConfig and the first
        // entry's id.
        assertEquals("3783", version.getValue());
        assertEquals("Summer", version.getEntries()[1].toString());
        // The language dialog is dismissed first, so a showing latest dialog afterwards can only
        // be a new one opened by the version choice.
        ShadowDialog.getLatestDialog().dismiss();
        // Choosing the other version is expected to switch the app id to 3790 and open a new
        // dialog.
        version.setValue("3790");
        assertEquals(3790, AppIdParser.getAppId());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
