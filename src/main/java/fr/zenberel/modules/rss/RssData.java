/*
 * Static holder sharing RSS items and the known category list across the module;
 * RssItem.getArticle reads categories.
 */
package fr.zenberel.modules.rss;

import fr.zenberel.modules.common.category.core.model.BaseCategory;
import fr.zenberel.modules.rss.core.model.RssItem;

import java.util.List;

public class RssData {

    public static List<RssItem> rssStream;
    public static List<BaseCategory> categories;
}
