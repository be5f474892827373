/*
 * Models one social network link: a Type enum maps a web-service name to a network with its brand
 * color, action label and logo resources, and a Serializable holder keeps the key, title, url,
 * colors and icons. Type.fromName strips a "_web" suffix, matches case-insensitively and falls
 * back to OTHER. getKey and getUrl derive their values from the type: Instagram keys lose
 * everything from the first colon, and for OTHER the key is returned as the URL.
 */
package fr.zenberel.modules.socialplus.core.model;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.utils.EnumFromWS;
import fr.zenberel.modules.socialplus.R;

import java.io.Serializable;

public class Network implements Serializable {

    public static enum Type implements EnumFromWS {
        FACEBOOK(Color.rgb(0, 85, 163), R.string.lp_socialplus_facebook_action_label, R.drawable.lp_socialplus_like_facebook),
        TWITTER(Color.rgb(0, 159, 227), R.string.lp_socialplus_twitter_action_label, R.drawable.lp_socialplus_liste_picto_follow_twitter),
        INSTAGRAM(Color.rgb(75, 121, 162), R.string.lp_socialplus_instagram_action_label, R.drawable.lp_socialplus_instagram),
        /**
         * OTHER has no label or logo resource; both are 0, unlike the other three constants.
         */
        OTHER(Color.rgb(162, 162, 162), 0, 0);

        @ColorInt
        public final int color;

        @StringRes
        public final int actionLabelRes;

        @DrawableRes
        public final int actionLogoRes;

        private Type(@ColorInt int color, @StringRes int actionLabelRes, int actionLogoRes) {
            this.color = color;
            this.actionLabelRes = actionLabelRes;
            this.actionLogoRes = actionLogoRes;
        }

        /**
         * Same value as toString, the constant name, e.g. "TWITTER".
         */
        public String getKey() {
            return name();
        }

        public String toString() {
            return name();
        }

        public static Type fromName(String name) {
            if (name != null) {
                // The 4 removed characters are the length of "_web", so "facebook_web" becomes
                // "facebook", which then matches FACEBOOK ignoring case.
                if(name.endsWith("_web")) // strip the "_web" suffix
                    name = name.substring(0, name.length() - 4);
                for (Type value : Type.values()) {
                    if (value.name().equalsIgnoreCase(name)) {
                        return value;
                    }
                }
            }
            // Null and unmatched names both end here, so this method never returns null.
            return OTHER;
        }
    }

    private Type type;

    private LocalizedString key;

    private long userId;

    private LocalizedString title;

    private LocalizedString url;

    @ColorInt
    private int textColor;

    @ColorInt
    private int tileBackgroundColor;

    private String listIcon;

    private String tileIcon;


    /**
     * Leaves type null, so getKey skips the Instagram trimming and getUrl returns url, since null
     * is not OTHER.
     */
    public Network() {
    }

    public Network(Type type, LocalizedString key, long userId, LocalizedString title, LocalizedString url,
                   @ColorInt int textColor, @ColorInt int tileBackgroundColor, String tileIcon, String listIcon) {
        this.type = type;
        this.key = key;
        this.userId = userId;
        this.title = title;
        this.url = url;
        this.textColor = textColor;
        this.tileBackgroundColor = tileBackgroundColor;
        this.tileIcon = tileIcon;
        this.listIcon = listIcon;
    }

    public Type getType() {
        return type;
    }

    @Nullable
    public String getKey() {
        if (key == null)
            return null;
        String keyStr = key.get();
        if (type == Type.INSTAGRAM && keyStr != null) {
            // For "user:123" idx is 4 and the key becomes "user"; with no colon (idx -1) or a
            // leading colon (idx 0) the string is kept whole.
            int idx = keyStr.indexOf(":");
            if (idx > 0)
                keyStr = keyStr.substring(0, idx);
        }
        return keyStr;
    }

    @Nullable
    public LocalizedString getTitle() {
        return title;
    }

    public long getUserId() {
        return userId;
    }

    @Nullable
    public LocalizedString getUrl() {
        // For OTHER the key doubles as the URL and the url field is ignored.
        return type == Type.OTHER ? key : url;
    }

    @ColorInt
    public int getTextColor() {
        return textColor;
    }

    @ColorInt
    public int getTileBackgroundColor() {
        return tileBackgroundColor;
    }

    @Nullable
    public String getListIcon() {
        return listIcon;
    }

    @Nullable
    public String getTileIcon() {
        return tileIcon;
    }

}
