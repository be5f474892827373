/*
 * Builds and runs the settings screen from a preference XML resource. onCreate loads the entries,
 * and afterViews logs a page view before configureSettings fills the language and version lists,
 * hides entries that do not apply to the client config, and titles the version entry.
 * onPreferenceTreeClick dispatches clicks by preference key to help, the tutorial, mail, the
 * store, a web view or a hidden developer dialog. While the fragment is resumed it listens to the
 * default shared preferences, and a change of version or language is applied before the user is
 * asked to restart. setCguUrl and setEditorInfo can reveal their entries at any later time.
 */
package fr.zenberel.modules.settings.ui;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.analytics.AnalyticsHelper;
import fr.zenberel.modules.common.config.AppIdParser;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.ui.WebViewActivity_;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.notifications.core.push.PushManager;
import fr.zenberel.modules.settings.R;
import fr.zenberel.modules.tutorial.core.TutorialManager;
import fr.zenberel.modules.tutorial.ui.TutorialActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

/**
 * Settings screen
 */
@EFragment
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Bean
    PushManager pushManager;
    @Bean
    SettingsManager settingsManager;
    @Bean
    AnalyticsHelper analyticsHelper;
    
    /**
     * Built by configureSettings and reused as the first line of the developer info dialog.
     */
    private String version;
    /**
     * Blank or null hides the editor-info entry; setEditorInfo shows it again.
     */
    private String editorInfo;
    private LocalizedString cguUrl;
    
    /**
     * Counts clicks on the version entry and goes back to zero when it reaches four; clicks on
     * other entries leave it unchanged.
     */
    private int hiddenFeatureClickCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are loaded here instead of in onCreatePreferences, and every findPreference
        // call in this class relies on the hierarchy added here.
        addPreferencesFromResource(R.xml.settings);
    }

    @AfterViews
    protected void afterViews() {
        analyticsHelper.pageViewed("Param\u00e8tres listing");
        configureSettings();
    }

    /**
     * Runs once from afterViews. Entries hidden here stay hidden, except the CGU and editor-info
     * entries, which setCguUrl and setEditorInfo can show again later.
     */
    protected void configureSettings() {
        // The casts require the language and version entries in R.xml.settings to be
        // ListPreference types; a missing entry gives null, which both helpers skip.
        configureLanguages((ListPreference) findPreference(getString(R.string.preference_language_key)));
        configureVersion((ListPreference) findPreference(getString(R.string.preference_version_key)));

        // For customers that are not of the mountain type, this hides the language section, the
        // version picker, the distance and temperature entries and help, whatever the two helpers
        // above decided.
        if (!ClientConfig.getInstance().isCustomerTypeMountain()) {
            findPreference(getString(R.string.preference_section_i18n_key)).setVisible(false);
            findPreference(getString(R.string.preference_version_key)).setVisible(false);
            findPreference(getString(R.string.preference_distance_key)).setVisible(false);
            findPreference(getString(R.string.preference_temperature_key)).setVisible(false);
            findPreference(getString(R.string.preference_help_key)).setVisible(false);
        }
        if (!StringUtils.hasLength(editorInfo)) {
            findPreference(getString(R.string.preference_info_editor_key)).setVisible(false);
        }
        if (cguUrl == null || StringUtils.isEmpty(cguUrl.get())) {
            findPreference(getString(R.string.preference_cgu_key)).setVisible(false);
        }
        if (!TutorialManager.hasScreenForLanguage(LanguageHelper.getLanguageISO2Value())) {
            findPreference(getString(R.string.preference_tutorial_key)).setVisible(false);
        }

        version = "1.1 (2018041612)";
        String rootUrl = ClientConfig.getInstance().rootUrl;
        rootUrl = rootUrl.replace("cms", "");
        rootUrl = rootUrl.substring(rootUrl.indexOf("://")+3, rootUrl.indexOf("."));
        version += "-"+rootUrl;
        findPreference(getString(R.string.preference_info_version_key)).setTitle(version);
    }

    /**
     * Hides the entry when the client config turns off language choice. It leaves the XML entries
     * as they are when the key and label arrays differ in length, and otherwise appends one entry
     * for each available locale after the fixed ones.
     */
    private void configureLanguages(ListPreference pref) {
        if (pref == null) {
            Logger.warn("The language pref entry is null");
            return;
        }

        if (!ClientConfig.getInstance().languageChoice) {
            pref.setVisible(false);
            return;
        }

        Resources res = getResources();

        ArrayList<Locale> availableLocals = LanguageHelper.getAvailableLocales(res);

        CharSequence[] keys = res.getTextArray(R.array.preference_language_entries_keys);
        CharSequence[] labels = res.getTextArray(R.array.preference_language_entries_labels);

        int keysSize = keys.length;
        int labelsSize = labels.length;
        if (keysSize != labelsSize) {
            Logger.warn("There is not the same amount of entries for languages preference keys(%d) and labels(%d)", keysSize, labelsSize);
            return;
        }

        // Example: 2 fixed keys and 3 locales give arrays of length 5, with the fixed items at 0
        // to 1 and the locales at 2 to 4. Each locale's value is its language code, and its label
        // is the language name written in that language.
        CharSequence[] entryValues = Arrays.copyOf(keys, keys.length + availableLocals.size());
        CharSequence[] entryLabels = Arrays.copyOf(labels, labels.length + availableLocals.size());

        for (int i = 0; i < availableLocals.size(); i++) {
            Locale locale = availableLocals.get(i);
            entryValues[keysSize + i] = locale.getLanguage();
            entryLabels[labelsSize + i] = locale.getDisplayLanguage(locale);
        }

        pref.setEntryValues(entryValues);
        pref.setEntries(entryLabels);
    }

    /**
     * Shows the picker only when the config lists more than one version; a null, empty or
     * single-item list hides the entry.
     */
    private void configureVersion(ListPreference versionPref) {
        if (versionPref == null) {
            return;
        }

        Config config = Config.getInstance();
        ArrayList<Config.Version> versions = config.getVersions();
        if (versions != null && versions.size() > 1) {
            // build a CharSequence array from versions
            CharSequence[] entryValues = new CharSequence[versions.size()];
            CharSequence[] entryLabels = new CharSequence[versions.size()];
            int i = 0;
            for (Config.Version version : versions) {
                // Values are version ids stored as strings, which onSharedPreferenceChanged parses
                // back with Integer.parseInt.
                entryValues[i] = String.valueOf(version.id);
                entryLabels[i] = version.name;
                i++;
            }

            versionPref.setEntryValues(entryValues);
            versionPref.setEntries(entryLabels);
            versionPref.setDefaultValue(String.valueOf(AppIdParser.getAppId()));
            // Selects the current app id so that the list opens on the active version.
            versionPref.setValue(String.valueOf(AppIdParser.getAppId()));
        } else {
            versionPref.setVisible(false);
        }

    }

    /**
     * Returns true only for handled clicks. Null keys, unknown keys and the first three clicks on
     * the version entry return false, which leaves them to the superclass.
     */
    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        String key = preference.getKey();

        analyticsHelper.event("Param\u00e8tres", "click");

        if (key == null) {
            return false;
        }

        Resources resources = getResources();
        if (key.equals(getString(R.string.preference_help_key))) {
            HelpActivity_.intent(this).start();
        }
        else if (key.equals(getString(R.string.preference_tutorial_key))) {
            if(TutorialManager.hasScreenForLanguage(LanguageHelper.getLanguageISO2Value())){
                Intent intent = new Intent(getContext(), TutorialActivity.class);
                IntentUtils.safelyStartActivity(getContext(), intent);
            }
        } else if (key.equals(getString(R.string.preference_contact_key))) {
            // The address is looked up by name in the host app's package at run time, so that
            // package must define a string named contact_mail; the support entry below needs
            // contact_support_mail in the same way.
            IntentUtils.launchMail(getActivity(), getString(resources.getIdentifier("contact_mail", "string", getActivity().getPackageName())), null);
        } else if (key.equals(getString(R.string.preference_rate_app_key))) {
            DialogUtils.confirmDialog(getActivity(), R.string.preference_rate_app_label, R.string.lp_settings_rate_app_warning, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    IntentUtils.launchPlayStore(getActivity(), getActivity().getPackageName());
                }
            }).show();
        } else if (key.equals(getString(R.string.preference_issue_key))) {
            IntentUtils.launchMail(getActivity(), getString(resources.getIdentifier("contact_support_mail", "string", getActivity().getPackageName())), null);
        } else if (key.equals(getString(R.string.preference_cgu_key))) {
            analyticsHelper.pageViewed("Param\u00e8tres");
            // Relies on the CGU entry being visible only while cguUrl holds a non-empty value, as
            // enforced by configureSettings and setCguUrl.
            Intent intent = WebViewActivity_.intent(this).url(cguUrl.get()).get();
            startActivity(intent);
        }else if (key.equals(getString(R.string.preference_info_editor_key))) {
            analyticsHelper.pageViewed("Param\u00e8tres");
            Logger.debug("start activity "+editorInfo);
            WebViewActivity_.intent(this).url(editorInfo).start();
        }
        else if (key.equals(getString(R.string.preference_info_version_key))) {
          // Clicks one to three return false; the fourth resets the count and opens the developer
          // dialog.
          hiddenFeatureClickCount++;
            if ( hiddenFeatureClickCount >= 4) {
                hiddenFeatureClickCount = 0;
                displayDevInfoDialog();
            } else {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Joins the version, push registration id, uid and commit line into one text, copies it to the
     * clipboard under the label "ids", and shows it in a dialog.
     */
    private void displayDevInfoDialog() {
        String info = version;
        info += "\nPush Id : "+pushManager.getRegistrationId();
        info += "\nUid : "+settingsManager.getUid();
        info += "\nGit : "+getGitCommitHash();

        ClipboardManager manager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("ids", info));
        }

        DialogUtils.simpleDialog(getActivity(), "Info", info).show();
    }

    /**
     * Returns the first line of the git.log asset, or an empty string when the asset is missing,
     * unreadable or empty. The reader is closed in finally, and errors on close are ignored.
     */
    @NonNull
    private String getGitCommitHash() {
        BufferedReader reader = null;
        String result = "";
        try {
            reader = new BufferedReader(
                    new InputStreamReader(getActivity().getAssets().open("git.log"), "UTF-8"));

            String line = reader.readLine();
            if (line != null) {
                result = line;
            }
        } catch (IOException e) {
            // nothing to do
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {

                }
            }
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with the removal in onPause, so preference changes are handled, and restart
        // dialogs opened, only while the screen is resumed.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals(getString(R.string.preference_version_key))) {
            // The stored string is a version id set by configureVersion; when it is absent, the
            // current app id is the fallback and forceAppId keeps the same id.
            AppIdParser.forceAppId(Integer.parseInt(sharedPreferences.getString(key, String.valueOf(AppIdParser.getAppId()))));
            showRestartDialog();
        } else if (key.equals(getString(R.string.preference_language_key))) {
            // The locale is read back through settingsManager rather than from the changed value.
            // A null locale is not applied, but the restart dialog is still shown.
            Locale locale = settingsManager.getSelectedLocale();
            if (locale != null) {
                LanguageHelper.setLocale(getActivity().getApplication(), locale);
            }
            showRestartDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Pressing the only button, OK, calls restart.
     */
    private void showRestartDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.warning);
        builder.setMessage(R.string.season_restart);
        builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                restart();
            }

        });
        builder.show();
    }

    private void restart() {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            // The launch intent with CLEAR_TASK and NEW_TASK starts the app's entry activity in a
            // fresh task and drops the current back stack. Nothing happens when the fragment is
            // detached or the package has no launch intent.
            Intent mStartActivity = activity.getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
            if (mStartActivity != null) {
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mStartActivity);
            }
        }
    }

    /**
     * Shows the editor-info entry for a non-empty string but never hides it; an empty value only
     * clears the field.
     */
    public void setEditorInfo(String s){
        editorInfo = s;
        if (StringUtils.hasLength(s)) {
            findPreference(getString(R.string.preference_info_editor_key)).setVisible(true);
        }
    }

    /**
     * Follows the same pattern as setEditorInfo: the CGU entry is shown when the current localized
     * value is non-empty and is never hidden here.
     */
    public void setCguUrl(LocalizedString cguUrl) {
        this.cguUrl = cguUrl;
        if (cguUrl != null && StringUtils.hasLength(cguUrl.get())) {
            findPreference(getString(R.string.preference_cgu_key)).setVisible(true);
        }
    }

    /**
     * Left empty because onCreate already adds R.xml.settings.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // do nothing
    }
}
