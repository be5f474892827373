/*
 * Registers the sliding menu module under the key "slidingmenu" and gives the module framework a
 * fresh SlidingMenuFragment_ builder on each call, without reading the context or source it
 * receives.
 */
package fr.zenberel.modules.menu;

import android.content.Context;
import android.support.annotation.NonNull;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.menu.ui.SlidingMenuFragment_;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleMenuFactory extends BaseModuleFactory {
	@NonNull
	@Override
	public String getKey() {
		return "slidingmenu";
	}

	@Override
	public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {
		return SlidingMenuFragment_.builder();
	}
}
