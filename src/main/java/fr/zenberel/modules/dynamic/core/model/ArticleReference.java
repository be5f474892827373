/*
 * Reference to a dynamic entry, holding an id, a type and string arguments; the type can be
 * refined in place through DynamicType.getType, and all getters may return null.
 */
package fr.zenberel.modules.dynamic.core.model;

import android.support.annotation.Nullable;

import fr.zenberel.modules.common.DynamicType;

import java.util.Map;

public class ArticleReference {

    private long id;
    private DynamicType type;
    private Map<String, String> args;

    public long getId() {
        return id;
    }

    public @Nullable
    DynamicType getType() {
        return type;
    }

    public void setType(final DynamicType type) {
        this.type = type;
    }

    /**
     * The new type comes from DynamicType.getType applied to the current type and the given one,
     * so the result depends on what setType stored before.
     */
    public void setSubType(final DynamicType type) {
        this.type = DynamicType.getType(this.type, type);
    }

    public
    @Nullable
    Map<String, String> getArgs() {
        return args;
    }
}
