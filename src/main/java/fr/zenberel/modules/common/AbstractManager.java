/*
 * Holds a nullable source id for manager beans; it stays null until setSourceId is called.
 */
package fr.zenberel.modules.common;

import org.androidannotations.annotations.EBean;

@EBean
public abstract class AbstractManager {


	private Long    sourceId;


	public Long getSourceId() {
		return sourceId;
	}


	public void setSourceId(Long sourceId) {
		this.sourceId = sourceId;
	}
}
