/*
 * Lists the content types of dynamic items, each paired with a string key. getType resolves a type
 * and an optional sub-type, where the more specific sub-type wins.
 */
package fr.zenberel.modules.common;

import android.support.annotation.Nullable;

import fr.zenberel.modules.common.utils.EnumFromWS;
import fr.zenberel.modules.common.utils.EnumUtils;

public enum DynamicType implements EnumFromWS {
    /**
     * Several keys differ from the constant names (VIDEO_YOUTUBE is "YOUTUBE", ARTICLE_PDF is
     * "PDF"), and toString returns the key, so string conversions yield keys, not names.
     */
    CONTACT("CONTACT"),
    WEBCAM("WEBCAM"),
    VIDEO("VIDEO"),
    VIDEO_YOUTUBE("YOUTUBE"),
    VIDEO_DAILYMOTION("DAILYMOTION"),
    WEB("WEB"),
    THIRD_PARTY_APPLICATION("THIRD_PARTY_APPLICATION"),
    ARTICLE("ARTICLE"),
    ARTICLE_PDF("PDF"),
    ARTICLE_COMPLEXE("COMPLEXE"),
    ARTICLE_SIMPLE("SIMPLE"),
    NETWORK("NETWORK"),
    TILED_PHOTO("TILED_PHOTO"),
    PRACTICAL_GUIDE("PRACTICAL_GUIDE"),
    PHOTO("PHOTO"),
    SLOPE("SLOPE"),
    SLOPE_GOTO("SLOPE_GOTO"),
    SLOPE_MAP("SLOPE_MAP"),
    ;

    private final String key;

    DynamicType(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return key;
    }

    @Nullable
    public static DynamicType getType(@Nullable String text, @Nullable String subText) {
        // Each string is looked up among the keys through EnumUtils.fromKey, then the typed
        // overload picks the result.
        return getType(EnumUtils.fromKey(DynamicType.values(), text), EnumUtils.fromKey(DynamicType.values(), subText));
    }

    @Nullable
    public static String getSlopeId(long resortId, long slopeId) {
        String id = null;
        // A zero in either id gives null. Example: resortId 12 and slopeId 345 give "12/345",
        // while 12 and 0 give null.
        if(resortId != 0 && slopeId != 0) {
            id = "" + resortId + "/" + slopeId;
        }
        return id;
    }

    @Nullable
    public static DynamicType getType(@Nullable DynamicType text, @Nullable DynamicType subText) {
        // Example: (ARTICLE, ARTICLE_PDF) gives ARTICLE_PDF; (WEB, null) gives WEB; both null
        // gives null.
        return subText != null ? subText : text;
    }

}
