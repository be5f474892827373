/*
 * Walks the settings screen as a user reaches it: the main activity starts, its first shortcut's
 * child is clicked, and the captured intent starts the settings activity. From its fragment,
 * entries are clicked in turn and the intents they produce are read with AppRun.next, a web page
 * for one entry and the help screen for another, while repeated clicks on the version entry are
 * expected to show a dialog. The server rule runs per test and gives the host expected in the
 * page's url extra.
 */
package fr.zenberel.modules.settings;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.Preference;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.app.AppRun;
import fr.zenberel.app.MainActivity;
import fr.zenberel.modules.common.ui.WebViewActivity_;
import fr.zenberel.modules.settings.ui.HelpActivity_;
import fr.zenberel.modules.settings.ui.SettingsActivity_;
import fr.zenberel.modules.settings.ui.SettingsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The settings screen from the drawer's shortcut, and the help and web pages it opens.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsJobsTest {

    @Rule
    public final AppRun.Server cms = new AppRun.Server();

    /**
     * Keys are resource ids resolved to strings through the fragment, which is attached by the
     * time this is called.
     */
    private static Preference entry(SettingsFragment settings, int key) {
        return settings.findPreference(settings.getString(key));
    }

    @Test
    public void settingsOpenFromTheMenuWithTheirPagesAndHelp() throws Exception {
        MainActivity main = AppRun.startMain();
        ViewGroup shortcut = main.findViewById(R.id.shortcut1);
        // The view clicked is the shortcut's first child, not the shortcut group itself.
        shortcut.getChildAt(0).performClick();
        Intent intent = AppRun.next(main);
        assertEquals(SettingsActivity_.class.getName(), intent.getComponent().getClassName());
        Activity activity = AppRun.start(intent);
        SettingsFragment settings = (SettingsFragment) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertTrue(entry(settings, R.string.preference_info_editor_key).isVisible());
        assertFalse(entry(settings, R.string.preference_tutorial_key).isVisible());
        // One version only in the configuration: no version choice.
        assertFalse(entry(settings, R.string.preference_version_key).isVisible());

        // Clicks are delivered straight to onPreferenceTreeClick rather than through the list's
        // views.
        settings.onPreferenceTreeClick(entry(settings, R.string.preference_cgu_key));
        Intent page = AppRun.next(activity);
        assertEquals(WebViewActivity_.class.getName(), page.getComponent().getClassName());
        // The page address is expected to be the server host joined with the web path, so it
        // follows whatever host the rule started.
        assertEquals(cms.host() + "/web/index.html", page.getStringExtra("url"));

        // Four clicks in a row on the version entry are expected to open a dialog.
        for (int i = 0; i < 4; i++) {
            settings.onPreferenceTreeClick(entry(settings, R.string.preference_info_version_key));
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        settings.onPreferenceTreeClick(entry(settings, R.string.preference_help_key));
        Activity help = AppRun.start(AppRun.next(activity));
        assertTrue(help instanceof HelpActivity_);
        assertEquals(help.getString(R.string.help_label), ((Toolbar) help.findViewById(R.id.toolbar)).getTitle().toString());
        String header = ((TextView) help.findViewById(R.id.header)).getText().toString();
        // The header text is given as the failure message so a mismatch shows what was displayed.
        assertTrue(header, header.contains(help.getString(fr.zenberel.app.R.string.app_name)));
    }
}
