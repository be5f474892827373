/*
 * Holds the ordered tiles of one dashboard, built from a DashboardConfiguration. The constructor
 * seeds a default layout, and DashboardManager then calls loadCustomization, which swaps in any
 * layout saved in Hawk for this dashboard. In EDIT mode, addVisibleWidget and removeVisibleWidget
 * change the list; in any mode but OFF, reOrder can change it. Each change goes through
 * saveCustomization. That method renumbers the tiles, writes them to Hawk and clears the manager's
 * sent flag. Each source's getMaxTiles caps how many of its tiles may be shown.
 */
package fr.zenberel.modules.common.dashboard.data;

import android.content.Context;
import android.support.annotation.NonNull;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.dashboard.DashboardConfiguration;
import fr.zenberel.modules.common.dashboard.WidgetCustomizationInformation;
import fr.zenberel.modules.common.dashboard.WidgetWrapper;
import fr.zenberel.modules.common.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Dashboard {

  /**
   * Prefix of the Hawk key; the configuration reference is appended, so each dashboard keeps its
   * own saved layout.
   */
  private static final String DASHBOARD_KEY = "dashboard_";

  private final DashboardConfiguration configuration;
  /**
   * Tiles in display order. The list holds fresh copies, except holders passed directly to
   * addVisibleWidget. Callers only get a read-only view of it.
   */
  private final List<WidgetHolder> visibleWidgetHolders = new ArrayList<>();

  /**
   * The default layout is a copy of every configured holder that is both visible and flagged to
   * show on the dashboard.
   */
  public Dashboard(@NonNull DashboardConfiguration configuration) {
    this.configuration = configuration;

    for (WidgetHolder widgetHolder : this.configuration.getWidgetHolders()) {
      if (widgetHolder.isVisible() && widgetHolder.showOnDashboard()) {
        visibleWidgetHolders.add(getEmptyCopy(widgetHolder));
      }
    }
  }

  public DashboardConfiguration getConfiguration() {
    return this.configuration;
  }

  /**
   * Appends the given holder itself, not a copy. saveCustomization then renumbers it into last
   * place. Example: with a maxTiles of 2 and one tile of that source shown, the quota is 1, so the
   * add goes through; a second add finds 0 and is ignored.
   */
  public void addVisibleWidget(@NonNull WidgetHolder widgetHolder) {

    if (configuration.customization == DashboardCustomization.EDIT) {
      if (getRemainingWidgetHolderTilesAvailable(widgetHolder) > 0) {
        if (widgetHolder.isVisible()) {
          visibleWidgetHolders.add(widgetHolder);
          saveCustomization();
        }
      }
    }
  }

  public void removeVisibleWidget(@NonNull String uuid) {
    if (configuration.customization == DashboardCustomization.EDIT) {
      // Returning right after the removal stops iteration over the list just changed, which would
      // otherwise throw ConcurrentModificationException.
      for (WidgetHolder widgetHolder : visibleWidgetHolders) {
        if (uuid.equals(widgetHolder.getUuid())) {
          visibleWidgetHolders.remove(widgetHolder);
          saveCustomization();
          return;
        }
      }
    }
  }

  /**
   * In EDIT mode this lists every visible configured holder whose source still has quota, whether
   * or not it is already shown. Each call builds new copies with new UUIDs.
   */
  public List<WidgetHolder> getInvisibleWidgetHolders() {
    List<WidgetHolder> widgetHolders = new ArrayList<>();

    if (configuration.customization == DashboardCustomization.EDIT) {
      for (WidgetHolder invisibleWidgetHolder : configuration.getWidgetHolders()) {
        if (invisibleWidgetHolder.isVisible()) {
          if (getRemainingWidgetHolderTilesAvailable(invisibleWidgetHolder) > 0) {
            widgetHolders.add(getEmptyCopy(invisibleWidgetHolder));
          }
        }
      }
    }

    return widgetHolders;
  }

  public List<WidgetHolder> getVisibleWidgetHolders() {
    return Collections.unmodifiableList(visibleWidgetHolders);
  }

  public boolean showAddButton() {
    // This rebuilds the whole candidate list only to test that it isn't empty.
    return getInvisibleWidgetHolders().size() > 0 && configuration.customization == DashboardCustomization.EDIT;
  }

  /**
   * The wrapper gets a fresh UUID, so every copy is a distinct tile. Item and category ids are
   * cleared so the copy starts unassigned.
   */
  private WidgetHolder getEmptyCopy(@NonNull WidgetHolder widgetHolder) {
    WidgetWrapper widgetWrapper = new WidgetWrapper(widgetHolder);
    widgetWrapper.generateUUID();
    widgetWrapper.setItemId(null);
    widgetWrapper.setCategoryId(null);

    return widgetWrapper;
  }

  /**
   * Counts shown tiles whose source is the same instance (==). Example: maxTiles 3 with two shown
   * gives 1; the result can go negative if more are shown than allowed.
   */
  private int getRemainingWidgetHolderTilesAvailable(WidgetHolder invisibleWidgetHolder) {
    int alreadyVisible = 0;

    for (WidgetHolder widgetHolder : visibleWidgetHolders) {
      if (widgetHolder.getSource() == invisibleWidgetHolder.getSource()) {
        alreadyVisible++;
      }
    }

    return invisibleWidgetHolder.getSource().getMaxTiles() - alreadyVisible;
  }

  /**
   * Sets orders to 0..n-1 in list position, so saved orders are always contiguous.
   */
  private void resetOrder() {
    int i = 0;
    for (WidgetHolder widgetHolder : visibleWidgetHolders) {
      widgetHolder.setOrder(i);
      i++;
    }
  }

  /**
   * A tile matches its own copy (same UUID) and takes its order from the caller; the list is
   * sorted and saved only when some order changed.
   */
  public void reOrder(List<WidgetWrapper> widgets) {
    if (configuration.customization != DashboardCustomization.OFF) {
      boolean needSort = false;

      for (WidgetHolder visibleWidgetHolder : visibleWidgetHolders) {
        for (WidgetHolder newVisibleWidgetHolder : widgets) {
          if (visibleWidgetHolder.equals(newVisibleWidgetHolder)) {
            if (visibleWidgetHolder.getOrder() != newVisibleWidgetHolder.getOrder()) {
              needSort = true;
              visibleWidgetHolder.setOrder(newVisibleWidgetHolder.getOrder());
            }
            break;
          }
        }
      }

      if (needSort) {
        // Sorting by the caller's orders and then saving renumbers the tiles. Example: orders A0
        // B1 C2 with C set to -1 sort to C A B, saved as 0 1 2.
        Collections.sort(visibleWidgetHolders, new Comparator<WidgetHolder>() {
          @Override
          public int compare(WidgetHolder lhs, WidgetHolder rhs) {
            return lhs.getOrder() - rhs.getOrder();
          }
        });
        saveCustomization();
      }
    }
  }

  /**
   * Renumbering before the snapshot makes each saved order match the list position. The tile
   * reference is stored as sourceId, which is what loadCustomization matches on.
   */
  private void saveCustomization() {
    resetOrder();
    List<WidgetCustomization> saveList = new ArrayList<>();
    for (WidgetHolder widgetHolder : visibleWidgetHolders) {
      saveList.add(new WidgetCustomization(widgetHolder.getOrder(), widgetHolder.getItemId(), widgetHolder.getCategoryId(), widgetHolder.getTileReference()));
    }
    Hawk.put(DASHBOARD_KEY + configuration.reference, saveList);

    DashboardManager.getInstance().forceSendDashboardCustomization();
  }

  @SuppressWarnings("unchecked")
  void loadCustomization() {
    if (configuration.customization != DashboardCustomization.OFF) {
      // Null means nothing has been saved for this dashboard, and the default layout from the
      // constructor stays.
      ArrayList<WidgetCustomization> savedWidgets = Hawk.get(DASHBOARD_KEY + configuration.reference);

      if (savedWidgets != null) {
        visibleWidgetHolders.clear();
        if (configuration.customization == DashboardCustomization.EDIT) {
          // Rebuilds in saved order. Each saved entry adds one copy per visible holder with the
          // same tile reference, restoring its item and category ids.
          for (WidgetCustomization widgetCustomization : savedWidgets) {
            for (WidgetHolder sourceHolder : configuration.getWidgetHolders()) {
              if (sourceHolder.isVisible()) {
                if (sourceHolder.getTileReference() == widgetCustomization.sourceId) {
                  // The quota counts only tiles already rebuilt in this pass, so saved entries
                  // beyond a source's maxTiles are dropped.
                  if (getRemainingWidgetHolderTilesAvailable(sourceHolder) > 0) {
                    WidgetHolder widgetHolderCopy = getEmptyCopy(sourceHolder);
                    widgetHolderCopy.setItemId(widgetCustomization.itemId);
                    widgetHolderCopy.setCategoryId(widgetCustomization.categoryId);
                    visibleWidgetHolders.add(widgetHolderCopy);
                  }
                }
              }
            }
          }
        } else if (configuration.customization == DashboardCustomization.MOVE) {
          // move
          for (WidgetCustomization widgetCustomization : savedWidgets) {
            // In MOVE mode saved entries only fix the order. There is no quota check, and ids are
            // not restored.
            for (WidgetHolder sourceHolder : configuration.getWidgetHolders()) {
              if (sourceHolder.isVisible()) {
                if (sourceHolder.showOnDashboard()) {
                  if (sourceHolder.getTileReference() == widgetCustomization.sourceId) {
                    WidgetHolder widgetHolderCopy = getEmptyCopy(sourceHolder);
                    visibleWidgetHolders.add(widgetHolderCopy);
                  }
                }
              }
            }
          }
          // add others
          for (WidgetHolder sourceHolder : configuration.getWidgetHolders()) {
            // Appends dashboard holders whose source has no tile yet, so holders missing from the
            // saved layout still appear, after the saved ones.
            if (sourceHolder.isVisible()) {
              if (sourceHolder.showOnDashboard()) {
                boolean alreadySet = false;
                for (WidgetHolder visibleHolder : visibleWidgetHolders) {
                  if (sourceHolder.getSource() == visibleHolder.getSource()) {
                    alreadySet = true;
                    break;
                  }
                }
                if (!alreadySet) {
                  WidgetHolder widgetHolderCopy = getEmptyCopy(sourceHolder);
                  visibleWidgetHolders.add(widgetHolderCopy);
                }
              }
            }
          }
        }
        // Renumbers the rebuilt list; the stored order values are never read back, only the order
        // of the saved entries.
        resetOrder();
      }

    }
  }

  public List<WidgetCustomizationInformation> getAllVisibleWidgetCustomization(@NonNull Context context) {
    List<WidgetCustomizationInformation> widgets = new ArrayList<>();

    for (WidgetHolder widgetHolder : visibleWidgetHolders) {
      BaseModuleFactory baseModuleFactory = widgetHolder.getSource().getFactory();
      // Each tile's reference is paired with whatever its source's factory reports for that tile.
      widgets.add(new WidgetCustomizationInformation(widgetHolder.getTileReference(), baseModuleFactory.getWidgetCustomizationInformation(context, widgetHolder)));
    }

    return widgets;
  }

  public int getDefaultRowHeight() {
    // Returns the height of the first configured tile whose width is not 12, or 12 when every
    // width is 12 or there are no holders.
    for (WidgetHolder widgetHolder : configuration.getWidgetHolders()) {
      if (widgetHolder.getTileView().getWidth() != 12) {
        return widgetHolder.getTileView().getHeight();
      }
    }
    return 12;
  }

  /**
   * The record that is stored in Hawk, one per shown tile.
   */
  private static class WidgetCustomization {
    public int order;
    public long sourceId;
    String itemId;
    String categoryId;

    public WidgetCustomization() {
    }

    WidgetCustomization(int order, String itemId, String categoryId, long sourceId) {
      this.order = order;
      this.itemId = itemId;
      this.categoryId = categoryId;
      this.sourceId = sourceId;
    }

  }

}
