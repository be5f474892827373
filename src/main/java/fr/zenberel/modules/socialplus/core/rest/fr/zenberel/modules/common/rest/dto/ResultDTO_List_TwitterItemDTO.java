package fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.TwitterItemDTO;

import java.util.List;

/**
 * Names the list's element type, which a generic ResultDTO loses at runtime.
 */
public class ResultDTO_List_TwitterItemDTO extends ResultDTO<List<TwitterItemDTO>> {
}
