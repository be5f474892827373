/*
 * Serializable view settings for one tile: the label type, colours, images and grid size. The
 * no-argument constructor leaves width and height at 6 and the text white. The string setters
 * parse colours with ColorUtils and wrap URLs in ImageConfig. LabelType.get turns a name into its
 * label type and falls back to NONE.
 */
package fr.zenberel.modules.common.dashboard.data;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.config.ImageConfig;
import fr.zenberel.modules.common.utils.ColorUtils;

import java.io.Serializable;

/**
 * View configuration of a tile
 */
public class TileView implements Serializable {

  public static final String TILE_TYPE_STATIC = "STATIC";
  public static final String TILE_TYPE_DYNAMIC = "DYNAMIC";

  private int id;

  private LabelType labelType;

  private String configType;

  @ColorInt
  private int backgroundColor;

  private ImageConfig backgroundImage;

  private ImageConfig icon;

  /**
   * Width and height are in grid cells. StaticTileAdapter uses the width as a span and multiplies
   * the height by the column width.
   */
  private int width = 6;
  private int height = 6;

  @ColorInt
  private int textColor = Color.WHITE;

  public TileView() {
  }


  /**
   * Class constructor
   *
   * @param id              : Identifier of the tile
   * @param backgroundColor : Background color of the tile
   * @param backgroundImage : Background image of the tile
   * @param icon            : Icon of the tile
   */
  public TileView(int id, LabelType labelType, String configType, @ColorInt int backgroundColor, ImageConfig backgroundImage, ImageConfig icon, int width, int height, @ColorInt int textColor) {
    this.id = id;
    this.labelType = labelType;
    this.configType = configType;
    this.backgroundColor = backgroundColor;
    this.backgroundImage = backgroundImage;
    this.icon = icon;
    this.width = width;
    this.height = height;
    this.textColor = textColor;
  }

  public int getId() {
    return id;
  }

  @Nullable
  public LabelType getLabelType() {
    return labelType;
  }

  @Nullable
  public String getConfigType() {
    return configType;
  }

  @ColorInt
  public int getBackgroundColor() {
    return backgroundColor;
  }

  public void setBackgroundColor(String backgroundColor) {
    // Unlike setTextColor, no fallback colour is passed to the parser.
    this.backgroundColor = ColorUtils.parseColor(backgroundColor);
  }

  @Nullable
  public ImageConfig getBackgroundImage() {
    return backgroundImage;
  }

  @Nullable
  public ImageConfig getIcon() {
    return icon;
  }

  public void setBackgroundImageURL(String backgroundImageURL) {
    this.backgroundImage = new ImageConfig(backgroundImageURL);
  }

  public void setIconURL(String iconURL) {
    this.icon = new ImageConfig(iconURL);
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  @ColorInt
  public int getTextColor() {
    return textColor;
  }

  public void setTextColor(String textColor) {
    // White is passed to ColorUtils as the fallback colour.
    this.textColor = ColorUtils.parseColor(textColor, Color.WHITE);
  }

  public enum LabelType {

    NONE(0),
    TEXTBOX(1),
    NAME(2);

    /**
     * Numeric code kept with each label type; name-based lookup does not use it.
     */
    public final int id;

    LabelType(int id) {
      this.id = id;
    }

    @Override
    public String toString() {
      return name();
    }

    /**
     * Exact name match only; null or unknown strings give NONE.
     */
    public static LabelType get(String labelTypeStr) {
      for (LabelType labelType : values()) {
        if (labelType.name().equals(labelTypeStr)) {
          return labelType;
        }
      }

      // Default value
      return NONE;
    }

  }

}
