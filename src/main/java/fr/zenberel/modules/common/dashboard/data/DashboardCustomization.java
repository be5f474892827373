/*
 * Dashboard customization modes: OFF blocks changes, MOVE allows only reordering, and EDIT also
 * allows adding and removing tiles.
 */
package fr.zenberel.modules.common.dashboard.data;

import android.support.annotation.Nullable;

public enum DashboardCustomization {
  OFF,
  MOVE,
  EDIT;

  /**
   * Matches the exact, case-sensitive constant name; a null or unknown name gives defaultValue.
   */
  public static DashboardCustomization getValue(String customizationName, @Nullable DashboardCustomization defaultValue) {
    if (customizationName != null) {
      for (DashboardCustomization customization : DashboardCustomization.values()) {
        if (customization.name().equals(customizationName)) {
          return customization;
        }
      }
    }

    return defaultValue;
  }
}
