/*
 * Gives ResultDTO a concrete SurveyDTO type argument and adds no members of its own.
 */
package fr.zenberel.modules.survey.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.survey.core.rest.dto.SurveyDTO;

public class ResultDTO_SurveyDTO extends ResultDTO<SurveyDTO> {
}
