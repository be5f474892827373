/*
 * Derives a string tag for a support Fragment from a class name and its arguments. The source is
 * either the fragment itself or an AndroidAnnotations FragmentBuilder before the fragment exists.
 * Arguments under the three keys in isExcludedForTag are left out. So same-class fragments whose
 * other arguments are equal get the same tag.
 */
package fr.zenberel.modules.common.utils;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.util.Set;

import org.androidannotations.api.builder.FragmentBuilder;

public class FragmentUtils {
	
	@Nullable
	public static String getFragmentTag(@Nullable FragmentBuilder<?, ? extends Fragment> pFragmentBuilder) {
		if (pFragmentBuilder == null) {
			return null;
		}
		
		// The tag starts from the builder's own class name, fully qualified by getName.
		final String simpleClassName = pFragmentBuilder.getClass().getName();
		String fragmentTag = simpleClassName;
		
		// we do the same as internal fragment:
		final Bundle bundle = pFragmentBuilder.args();
		if (bundle != null) {
			final Set<String> keys = bundle.keySet();
			for (final String key : keys) {
				if (isExcludedForTag(key)) {
				    continue;
				}
				// Each kept argument appends _key-value, so class a.b.MyFragment with id=5 gives
				// a.b.MyFragment_id-5, and a null value prints as "null". The order follows
				// Bundle.keySet's iteration order.
				fragmentTag += "_" + key + "-" + bundle.get(key);
			}
		}
		
		return fragmentTag;
	}
	
	/**
	 * Permit to get a safe fragment tag.
	 */
	@Nullable
	public static String getFragmentTag(@Nullable Fragment pFragment) {
		if (pFragment == null) {
			return null;
		}
		
		final String simpleClassName = pFragment.getClass().getName();
		String fragmentTag = simpleClassName;
		
		// we do the same as internal fragment:
		final Bundle bundle = pFragment.getArguments();
		if (bundle != null) {
			final Set<String> keys = bundle.keySet();
			for (final String key : keys) {
				if (isExcludedForTag(key)) {
				    continue;
				}
				fragmentTag += "_" + key + "-" + bundle.get(key);
			}
		}
		
		return fragmentTag;
	}

	private static boolean isExcludedForTag(String argKey) {
		// Arguments under these keys never reach the tag, so changing only them leaves the tag
		// unchanged.
		return "fromSuperModule".equals(argKey)
				|| "moduleTitleArg".equals(argKey)
				|| "moduleFragmentArg".equals(argKey);
	}
}
