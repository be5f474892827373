/*
 * Reads a way reference out of a DataModel whose id has the form mapId/wayId with an optional
 * WayType name, and builds such ids back from their parts.
 */
package fr.zenberel.components.runwaymap.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.DynamicType;
import fr.zenberel.modules.common.mediarouter.DataModel;

/**
 * An extension of {@link DataModel} with a map id, a way id and a way type
 */
public class DataWay extends DataModel {
  private final long mapId;
  private final long wayId;
  private final WayType wayType;

  /**
   * Copies type, id and name from the given model, so the result can stand in wherever that model
   * was used.
   */
  protected DataWay(DataModel dataModel, long mapId, long wayId, @Nullable WayType wayType) {
    super(dataModel.getType(), dataModel.getId(), dataModel.getName());
    this.mapId = mapId;
    this.wayId = wayId;
    this.wayType = wayType;
  }

  public long getMapId() {
    return mapId;
  }

  public long getWayId() {
    return wayId;
  }

  @Nullable public WayType getWayType() {
    return wayType;
  }

  /**
   * Only the three slope dynamic types with a non-null id qualify. Example: "12/34/LIFT" gives map
   * 12, way 34 and type LIFT, while "12/34" gives a null type. "12", a non-number or an unknown
   * type name gives null. Segments after the third are ignored.
   */
  @Nullable public static DataWay parseDataModel(DataModel dataModel) {
    if ((dataModel.getType() == DynamicType.SLOPE || dataModel.getType() == DynamicType.SLOPE_GOTO ||
        dataModel.getType() == DynamicType.SLOPE_MAP) && dataModel.getId() != null) {
      String[] slopes = dataModel.getId().split("/");
      if (slopes.length >= 2) {
        try {
          long mapId = Long.parseLong(slopes[0]);
          long wayId = Long.parseLong(slopes[1]);
          WayType type = slopes.length > 2 ? WayType.valueOf(slopes[2]) : null;
          return new DataWay(dataModel, mapId, wayId, type);
        } catch (Exception e) {
          // Malformed id: not a way
          return null;
        }
      }
    }
    return null;
  }

  /**
   * Returns null when DynamicType.getSlopeId does. Otherwise it returns that id followed by a
   * slash and the way type's string form, which parseDataModel reads back with valueOf.
   */
  @Nullable public static String getModelId(long mapId, long wayId , @NonNull WayType wayType) {
    String id = DynamicType.getSlopeId(mapId, wayId);
    return (id == null) ? null : id + "/" + wayType;
  }
}
