package fr.zenberel.modules.menu.search.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.menu.search.core.model.SearchableItem;

import java.util.List;

// Generic type are erased by Java. We must workaround this restriction for the Jackson converter (@JsonUnwrapped not working).
public class ResultDTO_List_SearchableItem extends ResultDTO<List<SearchableItem>> {
	
}
