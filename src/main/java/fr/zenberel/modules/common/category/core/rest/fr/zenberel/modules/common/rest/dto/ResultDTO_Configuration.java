package fr.zenberel.modules.common.category.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.category.core.model.Configuration;
import fr.zenberel.modules.common.rest.dto.ResultDTO;

/**
 * Jackson wrapper only
 */
public class ResultDTO_Configuration extends ResultDTO<Configuration> { }
