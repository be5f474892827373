/*
 * Holds one search entry: an id, a name, a type and a subtype. The constructor stores the values
 * as given, there are no setters, and the getters mark every field except the id as possibly null.
 */
package fr.zenberel.modules.common.search;

import android.support.annotation.Nullable;

import fr.zenberel.modules.common.DynamicType;

public class SearchableItem
{
	private long id;
	private String name;
	private DynamicType type;
	private DynamicType subType;


	public SearchableItem(long id, String name, DynamicType type, DynamicType subType)
	{
		this.id = id;
		this.name = name;
		this.type = type;
		this.subType = subType;
	}

	public long getId()
	{
		return id;
	}

	@Nullable
	public String getName()
	{
		return name;
	}

	@Nullable
	public DynamicType getType()
	{
		return type;
	}

	@Nullable
	public DynamicType getSubType()
	{
		return subType;
	}
}
