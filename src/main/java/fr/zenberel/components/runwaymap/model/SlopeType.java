/*
 * Lists the kinds of slope or place shown on the run map. Each constant holds a short string key,
 * exposed through the EnumFromWS getKey method, and two drawable resources: a way icon and a round
 * icon. The keys are all distinct, but the drawables are not. Several constants share a round
 * icon, for example four snowpark-style types and five bike-style types, and FREERIDE_AREA and
 * SKI_FREERIDE share both drawables. So the icon cannot be used to tell types apart.
 */
package fr.zenberel.components.runwaymap.model;

import android.support.annotation.DrawableRes;

import fr.zenberel.components.runwaymap.R;
import fr.zenberel.modules.common.utils.EnumFromWS;

public enum SlopeType implements EnumFromWS {
    SKI_ALPIN("A", R.drawable.lp_runway_way_alpine_skiing, R.drawable.lp_runway_circle_alpin_skiing),
    SKI_DE_FOND("F", R.drawable.lp_runway_way_cross_country_skiing, R.drawable.lp_runway_circle_cross_country_skiing),
    SNOW_PARK("S", R.drawable.lp_runway_way_snowpark, R.drawable.lp_runway_circle_snowpark),
    LUGE("L", R.drawable.lp_runway_way_luge, R.drawable.lp_runway_circle_unknown),
    RAQUETTES("SN", R.drawable.lp_runway_way_snowshoeing, R.drawable.lp_runway_circle_snowshoeing),
    PIETON("PE", R.drawable.lp_runway_way_pedestrian, R.drawable.lp_runway_circle_pedestrian),
    VTT_DESCENT("DH", R.drawable.lp_runway_way_vtt_descent, R.drawable.lp_runway_circle_vtt),
    VTT_CROSS_COUNTRY("XC", R.drawable.lp_runway_way_vtt_cross_country, R.drawable.lp_runway_circle_vtt),
    SNOWPARK_LINE("LS", R.drawable.lp_runway_way_snowpark_line, R.drawable.lp_runway_circle_snowpark),
    BOARDER_CROSS("BC", R.drawable.lp_runway_way_boardercross, R.drawable.lp_runway_circle_snowpark),
    ZONE_LUDIQUE("ZL", R.drawable.lp_runway_way_zone_ludique, R.drawable.lp_runway_circle_snowpark),
    BIKE_PARK("BP", R.drawable.lp_runway_way_bike_park, R.drawable.lp_runway_circle_vtt),
    CAISSES("CD", R.drawable.lp_runway_way_caisses, R.drawable.lp_runway_circle_unknown),
    RESTAURANT("RA", R.drawable.lp_runway_way_restaurant, R.drawable.lp_runway_circle_unknown),
    TOILETTE("T", R.drawable.lp_runway_way_toilette,R.drawable.lp_runway_circle_unknown),
    SKI_RANDONNEE("SR", R.drawable.lp_runway_way_ski_randonnee, R.drawable.lp_runway_circle_unknown),
    FREERIDE_AREA("HP", R.drawable.lp_runway_way_freeride, R.drawable.lp_runway_circle_freeride),
    VTT_ENDURO("VE", R.drawable.lp_runway_slope_vtt_enduro, R.drawable.lp_runway_circle_vtt),
    TRAIL("TRA", R.drawable.lp_runway_way_trail, R.drawable.lp_runway_circle_vtt),
    SKI_FREERIDE("SF", R.drawable.lp_runway_way_freeride, R.drawable.lp_runway_circle_freeride);

    /**
     * The string code for the constant, of one to three letters, such as "A" or "TRA". It is never
     * null or empty here.
     */
    private final String key;

    @DrawableRes
    private final int iconDrawable;

    /**
     * The round badge drawable, used where getRoundIconRes is called. LUGE, CAISSES, RESTAURANT,
     * TOILETTE and SKI_RANDONNEE all fall back to the same unknown circle.
     */
    @DrawableRes
    private final int circleDrawable;

    SlopeType(String key, @DrawableRes int iconDrawableRes, @DrawableRes int circleDrawableRes) {
        this.key = key;
        this.iconDrawable = iconDrawableRes;
        this.circleDrawable = circleDrawableRes;
    }

    @Override
    public String getKey() {
        return key;
    }

    @DrawableRes
    public int getIconRes() {
        return iconDrawable;
    }

    @DrawableRes
    public int getRoundIconRes() {
        return circleDrawable;
    }
}
