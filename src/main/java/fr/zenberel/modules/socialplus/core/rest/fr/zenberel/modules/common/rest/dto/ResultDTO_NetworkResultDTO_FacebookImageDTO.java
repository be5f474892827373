/*
 * Fixes the type argument of ResultDTO to a NetworkResultDTO wrapping a FacebookImageDTO, giving
 * that response shape a concrete class whose full generic type stays readable at runtime.
 */
package fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookImageDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.NetworkResultDTO;

public class ResultDTO_NetworkResultDTO_FacebookImageDTO extends ResultDTO<NetworkResultDTO<FacebookImageDTO>> {
}
