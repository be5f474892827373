/*
 * Maps the lift type keys found in way data to lift kinds, each with its drawable icon;
 * setWayImageView looks a lift up by this key.
 */
package fr.zenberel.components.runwaymap.model;

import android.support.annotation.DrawableRes;

import fr.zenberel.components.runwaymap.R;
import fr.zenberel.modules.common.utils.EnumFromWS;

public enum LiftType implements EnumFromWS {

  ASCENSOR("ASC", R.drawable.lp_runway_lift_ascensor),
  FUNICULAIRE("FUNI", R.drawable.lp_runway_lift_funiculaire),
  FUNITEL("FNT", R.drawable.lp_runway_lift_funitel),
  ROLLING_CARPET("TR", R.drawable.lp_runway_lift_rolling_carpet),
  TELEBENNE("TB", R.drawable.lp_runway_lift_telebenne),
  TELECABINE("TC", R.drawable.lp_runway_lift_telecabine),
  TELECORDE("TLC", R.drawable.lp_runway_lift_telecorde),
  TELEMIX("TMX", R.drawable.lp_runway_lift_telemix),
  TELEPHERIQUE("TPH", R.drawable.lp_runway_lift_telepherique),
  TRAIN("TRAIN", R.drawable.lp_runway_lift_train),
  TELESIEGE("TS", R.drawable.lp_runway_lift_telesiege),
  TELESIEGE_DEBRAYABLE("TSD", R.drawable.lp_runway_lift_telesiege_debrayable),
  TELESIEGE_DEBRAYABLE_BULLE("TSDB", R.drawable.lp_runway_lift_telesiege_debrayable_bulle),
  TELE_SKI("TK", R.drawable.lp_runway_lift_teleski);


  @DrawableRes private final int iconRes;

  /**
   * Compared against Slope.getType when a lift is resolved, with TELE_SKI as the default passed to
   * fromKey.
   */
  private final String key;

  LiftType(String key, @DrawableRes int iconRes) {
    this.key = key;
    this.iconRes = iconRes;
  }

  @Override public String getKey() {
    return key;
  }

  /**
   * This icon is set as the image by Slope.setLiftImageView, over the shared lift background
   * color.
   */
  @DrawableRes
  public int getIconRes() {
    return iconRes;
  }
}
