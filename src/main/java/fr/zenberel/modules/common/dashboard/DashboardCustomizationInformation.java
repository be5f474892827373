/*
 * Plain data holder pairing a uid and app id with customized tiles.
 */
package fr.zenberel.modules.common.dashboard;

import java.util.List;

public class DashboardCustomizationInformation {

	public String uid;
	public String appId;
	public List<WidgetCustomizationInformation> tiles;
}
