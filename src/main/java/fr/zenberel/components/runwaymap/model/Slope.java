/*
 * Holds one map way (a slope, lift or link) with its label, type and status positions and its
 * sub-paths, and offers static helpers that style an ImageView for a way. setWayImageView picks
 * slope, lift or link styling from the element type and resolves level and type keys to enum
 * constants. Serialization writes the default fields first, then the four PointF fields by hand as
 * presence flags and coordinates. Reading restores them in the same order.
 */
package fr.zenberel.components.runwaymap.model;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.widget.ImageView;

import fr.zenberel.components.runwaymap.R;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.EnumUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class Slope implements Serializable {

    private String id;
    private long uuid;
    private String parentId;
    private String name;
    private String alias;
    private String sector;
    private int rotation;
    private PointF labelPos;
    private PointF remonteeTypePos;
    private PointF statusPos;
    private WayType elementType;
    private String level;
    /**
     * Color as a packed ARGB int, returned by getColor.
     */
    @ColorInt private int color_2;
    private String type;
    private int startPointId;
    private int endPointId;
    private ArrayList<SlopePath> subPath;
    private PointF position;

    @ColorInt public int getColor() {
        return color_2;
    }

    public long getUuid() {
        return uuid;
    }

    @Nullable public ArrayList<SlopePath> getSubPath() {
        return subPath;
    }

  @Nullable public String getId() {
    return id;
  }

  @Nullable public String getName() {
    return name;
  }

  @Nullable public String getAlias() {
      return alias;
  }

  @Nullable public String getSector() {
      return sector;
  }

  public int getRotation() {
    return rotation;
  }

  @Nullable public PointF getLabelPos() {
    return labelPos;
  }

  @Nullable public PointF getRemonteeTypePos() {
    return remonteeTypePos;
  }

  @Nullable public PointF getStatusPos() {
    return statusPos;
  }

  @Nullable public WayType getElementType() {
    return elementType;
  }

  @Nullable public String getType() {
    return type;
  }

  @Nullable public String getLevel() {
    return level;
  }


  /**
   * Bounds of every point of every sub-path, skipping sub-paths with null points. Returns null
   * when there are no sub-paths or no points at all.
   */
  @Nullable public RectF getMinMaxPosition() {
    RectF minMaxPosition = null;
    if(subPath != null) {
      for (SlopePath slopePath : subPath) {
        if (slopePath.getPoints() != null) {
          for (PointF point : slopePath.getPoints()) {
            if (minMaxPosition == null) {
              minMaxPosition = new RectF(point.x, point.y, point.x, point.y);
            } else {
              minMaxPosition.union(point.x, point.y);
            }
          }
        }
      }
    }
    return minMaxPosition;
  }


  /**
   * US levels get the shared US background color and their own level icon, untinted. Other levels
   * get the level color and the slope type icon. When highlighted is set, a tinted rounded square
   * replaces the flat color fill.
   */
  public static void setSlopeImageView(@NonNull SlopeLevel slopeLevel, @NonNull SlopeType slopeType,
                                       ImageView viewContainer, boolean highlighted) {
    if (highlighted) {
      viewContainer.setBackground(getTintedRoundSquare(viewContainer.getResources(),
              slopeLevel.isUs() ? R.color.lp_runway_slope_us : slopeLevel.getColorRes()));
    } else {
      viewContainer.setBackgroundColor(
              ResourcesCompat.getColor(viewContainer.getResources(),
              slopeLevel.isUs() ? R.color.lp_runway_slope_us : slopeLevel.getColorRes(), null));
    }


    if (slopeLevel.isUs()) {
      viewContainer.setImageResource(slopeLevel.getIconRes());
      viewContainer.setColorFilter(null);
    } else {
      viewContainer.setImageResource(slopeType.getIconRes());
      // Only the EMPTY level tints the type icon black. Every other case clears the filter, which
      // removes a tint left on the same view by an earlier call.
      if (slopeLevel == SlopeLevel.EMPTY) {
        viewContainer.setColorFilter(Color.BLACK);
      } else {
        viewContainer.setColorFilter(null);
      }
    }
  }

  /**
   * Lift and link views share one background color; only the icon differs.
   */
  public static void setLiftImageView(@NonNull LiftType liftType, ImageView viewContainer, boolean highlighted) {
    viewContainer.setImageResource(liftType.getIconRes());
    viewContainer.setColorFilter(null);
    if (highlighted) {
      viewContainer.setBackground(getTintedRoundSquare(viewContainer.getResources(), R.color.lp_runway_lift_background));
    } else {
      viewContainer.setBackgroundResource(R.color.lp_runway_lift_background);
    }
  }

  public static void setLinkImageView(ImageView viewContainer, boolean highlighted) {
    viewContainer.setImageResource(R.drawable.lp_runway_link);
    viewContainer.setColorFilter(null);
    if (highlighted) {
      viewContainer.setBackground(getTintedRoundSquare(viewContainer.getResources(), R.color.lp_runway_lift_background));
    } else {
      viewContainer.setBackgroundResource(R.color.lp_runway_lift_background);
    }
  }

  /**
   * A null way clears both image and background. Unknown level or type keys fall back to EMPTY,
   * PIETON or TELE_SKI through the defaults passed to fromKey. Any element type other than SLOPE
   * or LIFT, null included, is shown as a link.
   */
  public static void setWayImageView(@Nullable Slope way, ImageView viewContainer, boolean highlighted) {
    if (way != null) {
      if (way.getElementType() == WayType.SLOPE) {
        setSlopeImageView(EnumUtils.fromKey(SlopeLevel.values(), way.getLevel(), SlopeLevel.EMPTY),
            EnumUtils.fromKey(SlopeType.values(), way.getType(), SlopeType.PIETON), viewContainer, highlighted);
      } else if (way.getElementType() == WayType.LIFT) {
        setLiftImageView(EnumUtils.fromKey(LiftType.values(), way.getType(), LiftType.TELE_SKI), viewContainer, highlighted);
      } else {
        setLinkImageView(viewContainer, highlighted);
      }
    } else {
      viewContainer.setImageResource(0);
      viewContainer.setBackgroundResource(0);
    }
  }

  /**
   * Loads the rounded square background drawable and tints it with the resolved color.
   */
  private static Drawable getTintedRoundSquare(Resources resources, @ColorRes int colorRes) {
    return DrawableUtils.getTintedDrawable(ResourcesCompat.getDrawable(resources, R.drawable.lp_runway_round_square_background, null),
          ResourcesCompat.getColor(resources, colorRes, null));
  }

  /**
   * PointF is not Serializable, so the four point fields are cleared while the default fields are
   * written. They are restored in the finally block even if writing fails. Each point then follows
   * as a boolean flag, plus x and y floats when present, in the order readObject expects.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    PointF[] points = {labelPos, remonteeTypePos, statusPos, position};
    labelPos = remonteeTypePos = statusPos = position = null;
    try {
      out.defaultWriteObject();
    } finally {
      labelPos = points[0];
      remonteeTypePos = points[1];
      statusPos = points[2];
      position = points[3];
    }
    for (PointF point : points) {
      out.writeBoolean(point != null);
      if (point != null) {
        out.writeFloat(point.x);
        out.writeFloat(point.y);
      }
    }
  }

  /**
   * Reads the points in the same order writeObject wrote them: label, lift type, status, then
   * position.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    PointF[] points = new PointF[4];
    try {
      // If the stream ends early, points already read are kept and the rest stay null. For
      // example, flags for only the first two points leave statusPos and position null.
      for (int i = 0; i < points.length; i++) {
        points[i] = in.readBoolean() ? new PointF(in.readFloat(), in.readFloat()) : null;
      }
    } catch (EOFException e) {
      // Streams without position data leave the positions null.
    }
    labelPos = points[0];
    remonteeTypePos = points[1];
    statusPos = points[2];
    position = points[3];
  }
}
