/*
 * Maps slope difficulty keys from way data to display resources. European color levels carry only
 * a color, with zero for icon, line and border. US levels, flagged by isUs, carry an icon and a
 * color and, except terrain park and adventure zone, line and border drawables.
 * Slope.setWayImageView resolves a way's level key to a constant here, defaulting to EMPTY.
 */
package fr.zenberel.components.runwaymap.model;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import fr.zenberel.components.runwaymap.R;
import fr.zenberel.modules.common.utils.EnumFromWS;

public enum SlopeLevel implements EnumFromWS {
  /**
   * Constructor arguments are key, US flag, icon, color, line drawable and border drawable, with
   * zero meaning no resource.
   */
  GREEN("V", false, 0, R.color.lp_runway_slope_green, 0, 0),
  BLUE("B", false, 0, R.color.lp_runway_slope_blue, 0, 0),
  RED("R", false, 0, R.color.lp_runway_slope_red, 0, 0),
  BLACK("N", false, 0, R.color.lp_runway_slope_dark, 0, 0),
  YELLOW("J", false, 0, R.color.lp_runway_slope_yellow, 0, 0),
  /**
   * setWayImageView uses this level for unknown level keys, and setSlopeImageView tints the type
   * icon black for this level only.
   */
  EMPTY("", false, 0, R.color.lp_runway_slope_empty, 0, 0),
  US_GREEN_CIRCLE("GC", true, R.drawable.lp_runway_level_icon_green_circle, R.color.lp_runway_slope_us_green,
          R.drawable.lp_runway_level_line_green_circle, R.drawable.lp_runway_level_border_green_circle),
  US_DOUBLE_GREEN_CIRCLE("DGC", true, R.drawable.lp_runway_level_icon_double_green_circle, R.color.lp_runway_slope_us_green,
          R.drawable.lp_runway_level_line_double_green_circle, R.drawable.lp_runway_level_border_double_green_circle),
  US_GREEN_CIRCLE_BLACK_DIAMOND("GCBD", true, R.drawable.lp_runway_level_icon_green_circle_black_diamond, R.color.lp_runway_slope_us_black,
          R.drawable.lp_runway_level_line_green_circle_black_diamond, R.drawable.lp_runway_level_border_green_circle_black_diamond),
  US_BLACK_DIAMOND_GREEN_CIRCLE("BDGC", true, R.drawable.lp_runway_level_icon_black_diamond_green_circle, R.color.lp_runway_slope_us_green,
          R.drawable.lp_runway_level_line_black_diamond_green_circle, R.drawable.lp_runway_level_border_black_diamond_green_circle),
  US_GREEN_CIRCLE_BLACK_SQUARE("GCBS", true, R.drawable.lp_runway_level_icon_green_circle_black_square, R.color.lp_runway_slope_us_black,
          R.drawable.lp_runway_level_line_green_circle_black_square, R.drawable.lp_runway_level_border_green_circle_black_square),
  US_BLUE_SQUARE("BS", true, R.drawable.lp_runway_level_icon_blue_square, R.color.lp_runway_slope_us_blue,
          R.drawable.lp_runway_level_line_blue_square, R.drawable.lp_runway_level_border_blue_square),
  US_DOUBLE_BLUE_SQUARE("DBS", true, R.drawable.lp_runway_level_icon_double_blue_square, R.color.lp_runway_slope_us_blue,
          R.drawable.lp_runway_level_line_double_blue_square, R.drawable.lp_runway_level_border_double_blue_square),
  US_BLACK_DIAMOND_BLUE_SQUARE("BDBS", true, R.drawable.lp_runway_level_icon_black_diamond_blue_square, R.color.lp_runway_slope_us_blue,
          R.drawable.lp_runway_level_line_black_diamond_blue_square, R.drawable.lp_runway_level_border_black_diamond_blue_square),
  US_BLUE_SQUARE_BLACK_DIAMOND("BSBD", true, R.drawable.lp_runway_level_icon_blue_square_black_diamond, R.color.lp_runway_slope_us_black,
          R.drawable.lp_runway_level_line_blue_square_black_diamond, R.drawable.lp_runway_level_border_blue_square_black_diamond),
  US_BLACK_DIAMOND("BD", true, R.drawable.lp_runway_level_icon_black_diamond, R.color.lp_runway_slope_us_black,
          R.drawable.lp_runway_level_line_black_diamond, R.drawable.lp_runway_level_border_black_diamond),
  US_DOUBLE_BLACK_DIAMOND("DBD", true, R.drawable.lp_runway_level_icon_double_black_diamond, R.color.lp_runway_slope_us_black,
          R.drawable.lp_runway_level_line_double_black_diamond, R.drawable.lp_runway_level_border_double_black_diamond),
  US_DOUBLE_BLACK_DIAMOND_EXTREM("DBDE", true, R.drawable.lp_runway_level_icon_double_black_diamond_extrem, R.color.lp_runway_slope_us_black,
          R.drawable.lp_runway_level_line_icon_double_black_diamond_extrem, R.drawable.lp_runway_level_border_double_black_diamond_extrem),
  US_RED_SQUARE("RS", true, R.drawable.lp_runway_level_icon_red_square, R.color.lp_runway_slope_us_red,
          R.drawable.lp_runway_level_line_red_square, R.drawable.lp_runway_level_border_red_square),
  /**
   * The last two levels have an icon and a color but no line or border drawable, so getLineRes and
   * getBorderRes return zero for them.
   */
  US_TERRAIN_PARK("TP", true, R.drawable.lp_runway_level_icon_terrain_park, R.color.lp_runway_slope_us_terrain_park, 0, 0),
  US_ADVENTURE_ZONE("AZ", true, R.drawable.lp_runway_level_icon_adventure_zone, R.color.lp_runway_slope_us_adventure_zone, 0, 0);

  /**
   * fromKey matches this against Slope.getLevel; each constant has its own distinct key.
   */
  private final String key;
  /**
   * Decides the branch in setSlopeImageView. True selects the level icon and the shared US
   * background; false selects the slope type icon and this level's color.
   */
  private final boolean isUs;
  /**
   * Used as the image only for US levels. It is zero for the others, where setSlopeImageView never
   * reads it.
   */
  @DrawableRes private final int iconRes;
  /**
   * For non-US levels this is the background color in setSlopeImageView; US levels are painted
   * there with the shared US color instead.
   */
  @ColorRes private final int colorRes;
  /**
   * Zero, which is not a valid resource id, for every non-US level and for terrain park and
   * adventure zone. Check it before loading it as a resource.
   */
  @DrawableRes private final int lineRes;
  @DrawableRes private final int borderRes;

  SlopeLevel(String key, boolean isUs, @DrawableRes int iconRes, @ColorRes int colorRes, @DrawableRes int lineRes, @DrawableRes int borderRes) {
    this.key = key;
    this.isUs = isUs;
    this.iconRes = iconRes;
    this.colorRes = colorRes;
    this.lineRes = lineRes;
    this.borderRes = borderRes;
  }

  @Override public String getKey() {
    return key;
  }

  public boolean isUs() {
    return isUs;
  }

  @DrawableRes
  public int getIconRes() {
    return iconRes;
  }

  @ColorRes
  public int getColorRes() {
    return colorRes;
  }

  @DrawableRes
  public int getLineRes() {
    return lineRes;
  }

  @DrawableRes
  public int getBorderRes() {
    return borderRes;
  }
}
