package fr.zenberel.modules.article.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.item.core.rest.dto.ArticleDTO;
import fr.zenberel.modules.common.rest.dto.ResultDTO;

/**
 * Concrete subclass that fixes the generic type to ArticleDTO, so the result type is known without
 * generic type information.
 */
public class ResultDTO_ArticleDTO extends ResultDTO<ArticleDTO>
{
}
