/*
 * Hosts the settings screen: it sets up the toolbar and title, then passes the CGU URL and editor
 * text received as extras to the SettingsFragment embedded in its layout.
 */
package fr.zenberel.modules.settings.ui;

import android.support.v7.widget.Toolbar;

import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.ui.ToolbarDelegate;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.settings.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(resName = "lp_settings_activity")
public class SettingsActivity extends AbstractActivity {

    /** CGU url to show in settings */
    @Extra
    LocalizedString cguUrl;

    /** Editor info to show in settings */
    @Extra
    String editorInfo;

    @AfterViews
    public void afterViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        new ToolbarDelegate(toolbar).init(this);
        // When StringUtils.hasLength rejects the inherited overidedTitle, the default
        // settings_title is used.
        if (StringUtils.hasLength(overidedTitle)) {
            setTitle(overidedTitle);
        }
        else {
            setTitle(R.string.settings_title);
        }
        // The layout must hold a SettingsFragment with id fragment, or the cast or the calls fail.
        // Extras that were not passed arrive as null.
        SettingsFragment fragment = (SettingsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        fragment.setEditorInfo(editorInfo);
        fragment.setCguUrl(cguUrl);
    }
}
