/*
 * Names ResultDTO with a single BaseItemDTO payload as a concrete class, adding no members.
 */
package fr.zenberel.modules.common.item.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.item.core.rest.dto.BaseItemDTO;
import fr.zenberel.modules.common.rest.dto.ResultDTO;

public class ResultDTO_BaseItemDTO extends ResultDTO<BaseItemDTO>
{
}
