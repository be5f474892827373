/*
 * Registers the settings module under the key "settings" and opens its screen when asked for a
 * fragment.
 */
package fr.zenberel.modules.settings;

import android.content.Context;
import android.support.annotation.NonNull;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.settings.ui.SettingsActivity_;

import org.androidannotations.api.builder.FragmentBuilder;

public class SettingFactory extends BaseModuleFactory {

    @NonNull
    @Override
    public String getKey() {
        return "settings";
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {
        // Opens SettingsActivity_ directly, passing the localized "cgu" entry and the
        // "editor_info" string from the source config as extras. It returns null, so no fragment
        // builder reaches the caller.
        SettingsActivity_.IntentBuilder_ intentBuilder_ = SettingsActivity_.intent(context);
        intentBuilder_.cguUrl(source.getLocalizedString("cgu"));
        intentBuilder_.editorInfo(source.getString("editor_info"));
        intentBuilder_.start();
        return null;
    }
}
