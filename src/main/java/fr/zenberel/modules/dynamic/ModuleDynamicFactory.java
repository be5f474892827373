/*
 * Module factory identified by the key "dynamic". It always answers with a new builder for
 * DynamicFragment_, ignoring the context and source it receives.
 */
package fr.zenberel.modules.dynamic;

import android.content.Context;
import android.support.annotation.NonNull;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.dynamic.ui.DynamicFragment_;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleDynamicFactory extends BaseModuleFactory {

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {
        return DynamicFragment_.builder();
    }

    @NonNull
    @Override
    public String getKey() {
        return "dynamic";
    }
}
