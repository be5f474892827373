/*
 * Single entry of a dynamic category, with type, name, tile view and a string-to-string argument
 * map from which dates, coordinates, address and display lines are derived. Each derived value is
 * parsed from the map on every call and is not cached. A missing or unparsable value gives null, 0
 * or an empty string, depending on the getter. Sorting and localisation helpers reach it through
 * the CollectionUtils interfaces it implements.
 */
package fr.zenberel.modules.dynamic.core.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import fr.zenberel.modules.common.DynamicType;
import fr.zenberel.modules.common.dashboard.data.TileInterface;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.Serializable;
import java.util.Map;

import org.joda.time.DateTime;

public class Item implements Serializable, CollectionUtils.LocalizedObject, CollectionUtils.AlphaSortable,
        CollectionUtils.DateSortable, TileInterface {

    private long id;
    private DynamicType type;
    private Map<String, String> args;

    private String name;

    private TileView tileView;

    public long getId() {
        return id;
    }

    public @Nullable DynamicType getType() {
        return type;
    }

    public void setType(final DynamicType type) {
        this.type = type;
    }

    /**
     * Result depends on the type stored before, since the current type is passed to
     * DynamicType.getType.
     */
    public void setSubType(final DynamicType type) {
        this.type = DynamicType.getType(this.type, type);
    }

    public @Nullable Map<String, String> getArgs() {
        return args;
    }

    @Override
    public @Nullable String getLabel() {
        return getName();
    }

    @Override
    public @Nullable String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Same value as getStartDate: date sorting uses the event start. The string is parsed with
     * Joda's DateTime.parse, so an unparsable value throws instead of returning null.
     */
    @Override
    public @Nullable DateTime getDate() {
        if (args != null &&
                args.containsKey("startEventDate") &&
                args.get("startEventDate") != null) {

            return DateTime.parse(args.get("startEventDate"));
        } else {
            return null;
        }
    }

    @Override
    public @Nullable
    DateTime getStartDate() {
        if (args != null &&
                args.containsKey("startEventDate") &&
                args.get("startEventDate") != null) {

            return DateTime.parse(args.get("startEventDate"));
        } else {
            return null;
        }
    }

    @Override
    public @Nullable
    DateTime getEndDate() {
        if (args != null &&
                args.containsKey("endEventDate") &&
                args.get("endEventDate") != null) {

            return DateTime.parse(args.get("endEventDate"));
        } else {
            return null;
        }
    }

    /**
     * A null args map or an unparsable value throws inside the try and is turned into 0, as is a
     * missing key; for example "abc" gives 0.
     */
    @Override
    public double getLatitude() {
        try {
            if (args.containsKey("latitude")) {
                return Double.parseDouble(args.get("latitude"));
            } else {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public double getLongitude() {
        try {
            if (args.containsKey("longitude")) {
                return Double.parseDouble(args.get("longitude"));
            } else {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * True only when both start and end strings are non-empty, so an entry with just a start date
     * reports no date.
     */
    public boolean hasDate() {

        if (args == null) {
            return false;
        }

        final String start = args.get("startEventDate");
        final String end = args.get("endEventDate");

        return StringUtils.hasLength(start) && StringUtils.hasLength(end);
    }

    /**
     * Uses 0 as the "absent" marker, so a point at exactly 0,0 counts as having no coordinates.
     */
    public boolean hasGpsCoordinates() {
        return getLatitude() != 0 || getLongitude() != 0;
    }

    /**
     * Needs both keys. If either value fails to parse, null is returned rather than a partial
     * position.
     */
    public @Nullable LatLng getPosition() {
        if (args != null &&
                args.containsKey("latitude") &&
                args.containsKey("longitude")) {

            double latitude, longitude;
            try {
                latitude = Double.parseDouble(args.get("latitude"));
                longitude = Double.parseDouble(args.get("longitude"));

                return new LatLng(latitude, longitude);
            } catch (Exception e) {

                return null;
            }

        } else {
            return null;
        }
    }

    public @Nullable String getAddress() {
        return args == null ? null : args.get("address");
    }

    @Override
    public @Nullable TileView getTileView() {
        return tileView;
    }

    /**
     * Never null: a missing name becomes "".
     */
    public @NonNull String getLine1() {
        return name != null ? name : "";
    }

    /**
     * Returns an empty string when the key is missing or for an unlisted type.
     */
    public @NonNull String getLine2() {

        if (type == null) {
            return "";
        }

        if (args == null) {
            return "";
        }

        // For CONTACT the first non-empty of telephone1, telephone2 and email is shown: with
        // telephone1 "" and telephone2 "0102", the line is "0102".
        switch (type) {

            case NETWORK:
                return emptyIfNull(args.get("comment"));

            case ARTICLE:
            case ARTICLE_SIMPLE:
            case ARTICLE_COMPLEXE:
                return emptyIfNull(args.get("address"));

            case THIRD_PARTY_APPLICATION:
                return emptyIfNull(args.get("description"));

            case WEBCAM:
                return emptyIfNull(args.get("description"));

            case TILED_PHOTO:
                return "";

            case PHOTO:
                return emptyIfNull(args.get("address"));

            case VIDEO:
                return emptyIfNull(args.get("description"));

            case CONTACT:

                String phone1 = args.get("telephone1");
                if (!StringUtils.hasLength(phone1)) {
                    phone1 = args.get("telephone2");
                }
                if (!StringUtils.hasLength(phone1)) {
                    phone1 = args.get("email");
                }
                return emptyIfNull(phone1);

            default:
                return "";
        }
    }

    private static @NonNull String emptyIfNull(@Nullable final String value) {
        return value != null ? value : "";
    }

    /**
     * Same 12 by 12 default as Category when no tile view is set.
     */
    @Override
    public int getHeight() {
        return tileView != null ? tileView.getHeight() : 12;
    }

    @Override
    public int getWidth() {
        return tileView != null ? tileView.getWidth() : 12;
    }
}
