package fr.zenberel.modules.classicsocial;

import android.content.Context;
import android.support.annotation.NonNull;

import fr.zenberel.modules.classicsocial.ui.ModuleClassicSocialFragment_;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.utils.IntentUtils;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleClassicSocialFactory extends BaseModuleFactory {

    @NonNull
    @Override
    public String getKey() {
        return "web";
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull final Context context,
                                                                                     @NonNull final Source source) {

        LocalizedString fragmentUrl = source.contains("url") ? source.getLocalizedString("url") : null;
        String url = fragmentUrl != null ? fragmentUrl.get() : null;
        if (source.getBoolean("openOutApp", false)) {
            IntentUtils.launchWebBrowser(context, url);
            // Callers must accept a null builder here.
            return null;
        }

        // strip the "file://" prefix to get the zip identifier
        if ("ZIP".equals(source.getString("type")) && url != null && url.startsWith("file://")) {
            return ModuleClassicSocialFragment_.builder()
                    .zipId(url.substring(7));
        }
        return ModuleClassicSocialFragment_.builder()
                .url(url);
    }
}
