/*
 * Describes an article linked from another one: id, thumbnail, name, a DynamicType resolved from
 * string keys, and free-form string arguments from which a description is read.
 */
package fr.zenberel.modules.common.item.core.model;

import android.support.annotation.Nullable;

import fr.zenberel.modules.common.DynamicType;
import fr.zenberel.modules.common.utils.EnumUtils;

import java.util.Map;

public class AssociatedArticle {

    protected long id;

    protected String thumbnail;

    protected String name;

    protected DynamicType type;

    protected Map<String, String> args;

    public AssociatedArticle() {

    }

    public long getId() {
        return id;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getThumbnail() {
        return thumbnail;
    }


    @Nullable
    public DynamicType getType() {
        return type;
    }

    /**
     * Resolves the key only while no type is set, so a type already stored by setSubType survives
     * a later setType.
     */
    public void setType(String type) {
        if (this.type == null) {
            this.type = EnumUtils.fromKey(DynamicType.values(), type);
        }
    }

    /**
     * Assigns the type on every call, passing the current type as the third argument to
     * EnumUtils.fromKey.
     */
    public void setSubType(String subType) {
        this.type = EnumUtils.fromKey(DynamicType.values(), subType, type);
    }

    @Nullable
    public Map<String, String> getArgs() {
        return args;
    }

    /**
     * Null when args is absent or has no "description" entry.
     */
    @Nullable
    public String getDescription() {
        return args != null ? args.get("description") : null;
    }
}
