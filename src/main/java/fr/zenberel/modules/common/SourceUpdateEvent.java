/*
 * Event naming a changed source by its id and the key of its module's factory.
 */
package fr.zenberel.modules.common;

import android.support.annotation.NonNull;

import fr.zenberel.modules.common.config.Source;

public class SourceUpdateEvent {
	
	public final long sourceId;
	public final String moduleKey;
	
	public SourceUpdateEvent(@NonNull Source source) {
		sourceId = source.getId();
		// The key comes from the source's factory, so the source needs one.
		moduleKey = source.getFactory().getKey();
	}

	public SourceUpdateEvent(long sourceId, @NonNull String moduleKey) {
		this.sourceId = sourceId;
		this.moduleKey = moduleKey;
	}
}
