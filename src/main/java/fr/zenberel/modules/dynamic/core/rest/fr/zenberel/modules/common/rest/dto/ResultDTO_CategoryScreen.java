package fr.zenberel.modules.dynamic.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.dynamic.core.model.CategoryScreen;

/**
 * Concrete subclass that fixes the generic type to CategoryScreen, so the result type is known
 * without generic type information.
 */
public class ResultDTO_CategoryScreen extends ResultDTO<CategoryScreen>
{
}
