/*
 * Fixes the type argument of ResultDTO to SocialPlusConfiguration, giving that response a concrete
 * class whose generic type stays readable at runtime.
 */
package fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.socialplus.core.model.SocialPlusConfiguration;

public class ResultDTO_SocialPlusConfiguration extends ResultDTO<SocialPlusConfiguration> {
}
