/*
 * Registers the dashboard module under the key "dashboard" and, for any source, returns a fresh
 * builder for the dashboard pager with no arguments set; context and source are not used.
 */
package fr.zenberel.app.dashboard;

import android.content.Context;
import android.support.annotation.NonNull;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleDashboardFactory extends BaseModuleFactory {

	@Override
	public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(
			@NonNull Context context, @NonNull Source source) {
		return DashboardPagerFragment_.builder();
	}

	@Override
	@NonNull
	public String getKey() {
		return "dashboard";
	}
}
