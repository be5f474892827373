/*
 * Plugs the survey module into the shared module framework: it answers the module key "survey" and
 * hands back a builder for the survey list fragment.
 */
package fr.zenberel.modules.survey;

import android.content.Context;
import android.support.annotation.NonNull;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.survey.ui.SurveyListFragment_;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleSurveyFactory extends BaseModuleFactory {
    @NonNull
    @Override
    public String getKey() {
        return "survey";
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {
        // The context and source are not used, so every source gets the same list fragment
        // builder.
        return SurveyListFragment_.builder();
    }
}
