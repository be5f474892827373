/*
 * Shared helpers for XML configuration parsers: resolving an icon name to a drawable of a given
 * package, and turning attribute text into numbers or booleans. The number parsers log a warning
 * and return null on text they cannot parse. The overloads that take a second argument substitute
 * it for that null.
 */
package fr.zenberel.modules.common.config;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.xmlparser.BaseXmlParser;

import org.apache.commons.io.FilenameUtils;

public abstract class BaseConfigParser extends BaseXmlParser<Void>{

    private final Context context;

    private final String appPackageName;

    protected BaseConfigParser(Context context, String appPackageName) {
        this.context = context;
        this.appPackageName = appPackageName;
    }

    @DrawableRes
    int getDrawableRef(@Nullable String icon) {
        // A null or empty icon gives 0, meaning no drawable.
        if(StringUtils.isEmpty(icon)) {
            return 0;
        }

        // Keeps only the base name, e.g. "icons/home.png" becomes "home", because resources are
        // looked up by bare name.
        String iconName = FilenameUtils.getBaseName(icon);
        int icon_id = context.getResources().getIdentifier(iconName, "drawable", appPackageName);
        if (icon_id != 0) {
            return icon_id;
        } else {
            Logger.warn("Couldn't find drawable resource with name %s for package %s", iconName, appPackageName);
            // An unknown name still yields a non-zero id, the empty drawable, so callers cannot
            // detect a missing icon by checking for 0.
            return R.drawable.empty_drawable;
        }
    }

    @Nullable
    protected Boolean parseBoolean(String source) {
        try {
            // Boolean.parseBoolean does not throw; null or any text but "true" (any case) gives
            // false, so the default overload checks the text itself before calling this.
            return Boolean.parseBoolean(source);
        } catch (Exception e) {
            Logger.warn("Can't parse value %s Boolean", e, source);
            return null;
        }
    }

    protected boolean parseBoolean(String source, boolean p) {
        Boolean result = ("true".equalsIgnoreCase(source) || "false".equalsIgnoreCase(source))
                ? parseBoolean(source) : null;
        // The default applies only when the value is missing or not "true"/"false" (any case).
        return (result != null) ? result : p;
    }


    @Nullable
    protected Integer parseInteger(String source) {
        try {
            // Integer.parseInt does not trim, so " 42" fails and returns null, as do null and
            // "4.2".
            return Integer.parseInt(source);
        } catch (Exception e) {
            Logger.warn("Can't parse value %s Integer", e, source);
            return null;
        }
    }

    protected int parseInteger(String source, int p) {
        Integer result = parseInteger(source);
        // e.g. parseInteger("abc", 5) logs a warning and returns 5.
        return (result != null) ? result : p;
    }

    @Nullable
    protected Long parseLong(String source) {
        try {
            return Long.parseLong(source);
        } catch (Exception e) {
            Logger.warn("Can't parse value %s Long", e, source);
            return null;
        }
    }

    protected long parseLong(String source, long p) {
        Long result = parseLong(source);
        return (result != null) ? result : p;
    }


    /**
     * Float and Double have no default overloads, so callers must handle null themselves.
     */
    @Nullable
    protected Float parseFloat(String source) {
        try {
            return Float.parseFloat(source);
        } catch (Exception e) {
            Logger.warn("Can't parse value %s Float", e, source);
            return null;
        }
    }

    @Nullable
    protected Double parseDouble(String source) {
        try {
            return Double.parseDouble(source);
        } catch (Exception e) {
            Logger.warn("Can't parse value %s Double", e, source);
            return null;
        }
    }

}
