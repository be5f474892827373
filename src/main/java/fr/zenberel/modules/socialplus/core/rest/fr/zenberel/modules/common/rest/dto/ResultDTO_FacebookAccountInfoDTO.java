package fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookAccountInfoDTO;

/**
 * Names the payload type, which a generic ResultDTO loses at runtime.
 */
public class ResultDTO_FacebookAccountInfoDTO extends ResultDTO<FacebookAccountInfoDTO> {
}
