/*
 * Gives ResultDTO<List<RssItem>> a concrete class, so a Class object can carry the full generic
 * type that erasure would otherwise lose.
 */
package fr.zenberel.modules.rss.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.rss.core.model.RssItem;

import java.util.List;

public class ResultDTO_List_RssItem extends ResultDTO<List<RssItem>> {
}
