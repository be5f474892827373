/*
 * Holds the Source that a source holder is configured with.
 */
package fr.zenberel.modules.common;

import android.support.annotation.NonNull;

import fr.zenberel.modules.common.config.Source;

public class BaseSourceHolderConfiguration {
	private final Source source;

	public BaseSourceHolderConfiguration(@NonNull Source source)
	{
		this.source = source;
	}

	@NonNull
	public Source getSource()
	{
		return source;
	}

}
