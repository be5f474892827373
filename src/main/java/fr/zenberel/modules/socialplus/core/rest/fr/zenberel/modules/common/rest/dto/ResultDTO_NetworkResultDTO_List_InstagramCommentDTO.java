/*
 * Fixes the type argument of ResultDTO to a NetworkResultDTO wrapping a list of
 * InstagramCommentDTO, giving that nested response shape a concrete class whose full generic type
 * stays readable at runtime.
 */
package fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramCommentDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.NetworkResultDTO;

import java.util.List;

public class ResultDTO_NetworkResultDTO_List_InstagramCommentDTO extends ResultDTO<NetworkResultDTO<List<InstagramCommentDTO>>> {
}
