/*
 * Holds one search result: an id, a DynamicType resolved from string keys, and a string map from
 * which the display name is read.
 */
package fr.zenberel.modules.menu.search.core.model;

import android.support.annotation.Nullable;

import fr.zenberel.modules.common.DynamicType;
import fr.zenberel.modules.common.utils.EnumUtils;

import java.util.Map;

public class SearchableItem {

	private long id;
    private DynamicType type;
    private Map<String, String> args;
	
	public long getId() {
		return id;
	}

    @Nullable
	public DynamicType getType() {
		return type;
	}
	
	public void setType(String type) {
		// Only the first resolved type is kept, and later calls are ignored while a type is
		// present.
		if (this.type == null)
			this.type = EnumUtils.fromKey(DynamicType.values(), type);
	}

    public void setSubType(String subType) {
        // Unlike setType, this always overwrites the type with what fromKey returns, and it passes
        // the current type as the third argument.
        this.type = EnumUtils.fromKey(DynamicType.values(), subType, type);
    }

	public Map<String, String> getArgs() {
		return args;
	}

    public String getName() {
        String name = "";
        if (args != null) {
            name = args.get("title");
        }
        // A null args map and a missing "title" entry both end here and give an empty name.
        if (name == null) {
            return "";
        }
        // Replace stray control characters used as dash and apostrophe in the input.
        name = name.replace("\u0096","-");
        name = name.replace("\u0092","'");
        return name;
    }

}
