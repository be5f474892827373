/*
 * Plugs the newsletter screen into the module system: it answers with the key "newsletter" and,
 * for any context and source, hands back a fresh builder for the annotated newsletter fragment
 * subclass.
 */
package fr.zenberel.modules.newsletter;

import android.content.Context;
import android.support.annotation.NonNull;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;

import org.androidannotations.api.builder.FragmentBuilder;

public class NewsLetterFactory extends BaseModuleFactory {

    @Override
    @NonNull
    public String getKey() {
        return "newsletter";
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {
        return NewsLetterFragment_.builder();
    }
}
