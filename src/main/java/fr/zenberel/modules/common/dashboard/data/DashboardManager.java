/*
 * Caches one Dashboard per reference behind a lazily created singleton, and uploads a dashboard's
 * tile layout at most once until it is re-armed. getDashboard builds and caches a dashboard on a
 * cache miss, then may start the upload. The Hawk flag DASHBOARD_SAVED gates the upload. It is set
 * before the background thread starts, cleared again if the call throws, and cleared by
 * forceSendDashboardCustomization after each saved change.
 */
package fr.zenberel.modules.common.dashboard.data;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.config.AppIdParser;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ImageConfig;
import fr.zenberel.modules.common.dashboard.DashboardConfiguration;
import fr.zenberel.modules.common.dashboard.DashboardCustomizationInformation;
import fr.zenberel.modules.common.dashboard.rest.RestClientProxy_;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.Logger;

import java.util.ArrayList;

public class DashboardManager {

  private static final String DASHBOARD_SAVED = "DASHBOARD_SAVED";
  private final SparseArrayCompat<Dashboard> dashboards;
  private static DashboardManager instance;

  public DashboardManager() {
    dashboards = new SparseArrayCompat<>();
  }

  /**
   * Created on the first call; later calls return the same instance.
   */
  @NonNull
  public static DashboardManager getInstance() {
    if (instance == null) {
      instance = new DashboardManager();
    }

    return instance;
  }

  @NonNull
  public Dashboard getDashboard(@NonNull Context context, int reference) {
    Dashboard dashboard = dashboards.get(reference);

    if (dashboard == null) {
      // Falls back to the first configured dashboard, then to a placeholder with reference -1 and
      // customization OFF. The result is still cached under the requested reference.
      DashboardConfiguration dashboardConfiguration = Config.getInstance().getDashboard(reference);
      if (dashboardConfiguration == null) {
        ArrayList<DashboardConfiguration> dashboards = Config.getInstance().getDashboards();
        if (CollectionUtils.hasItems(dashboards)) {
          dashboardConfiguration = dashboards.get(0);
        }
      }
      if (dashboardConfiguration == null) {
        dashboardConfiguration = new DashboardConfiguration(-1, -1, DashboardCustomization.OFF, false, false, null, null, null, null, null, null, null, 0, new ImageConfig(null), new ImageConfig(null));
      }
      dashboard = new Dashboard(dashboardConfiguration);
      // Loading must follow construction, because it replaces the constructor's default layout.
      dashboard.loadCustomization();

      dashboards.put(reference, dashboard);

      // Runs only on a cache miss, so a re-armed flag is acted on only when a dashboard is next
      // built.
      sendDashboardCustomization(context, dashboard);
    }

    return dashboard;
  }

  private void sendDashboardCustomization(@NonNull final Context context, @NonNull final Dashboard dashboard) {
    // Skipped for OFF dashboards, and while an earlier upload is pending or done.
    if (dashboard.getConfiguration().customization != DashboardCustomization.OFF
        && !Hawk.get(DASHBOARD_SAVED, false)) {
      Hawk.put(DASHBOARD_SAVED, true);
      // The network call runs off the calling thread, while the dashboard's visible
      // widgets are read on the calling thread.
      final DashboardCustomizationInformation customizationInformation = new DashboardCustomizationInformation();

      customizationInformation.appId = String.valueOf(AppIdParser.getAppId());
      customizationInformation.uid = SettingsManager_.getInstance_(context).getUid();
      customizationInformation.tiles = dashboard.getAllVisibleWidgetCustomization(context);

      new Thread() {
        @Override
        public void run() {
          try {
            RestClientProxy_.getInstance_(context).saveDashboard(customizationInformation);
          } catch (Throwable t) {
            Logger.warn("", t);
            // Clearing the flag on failure lets the next dashboard creation retry the upload.
            Hawk.put(DASHBOARD_SAVED, false);
          }
        }
      }.start();
    }
  }

  /**
   * Only clears the flag; nothing is sent until getDashboard next builds a dashboard.
   */
  public void forceSendDashboardCustomization() {
    Hawk.put(DASHBOARD_SAVED, false);
  }


  /**
   * The next getDashboard call rebuilds each dashboard and reloads its layout from Hawk.
   */
  public void clearDashboardCache() {
    dashboards.clear();
  }

}
