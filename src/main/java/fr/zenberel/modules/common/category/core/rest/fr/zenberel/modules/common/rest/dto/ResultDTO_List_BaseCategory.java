package fr.zenberel.modules.common.category.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.category.core.model.BaseCategory;
import fr.zenberel.modules.common.rest.dto.ResultDTO;

import java.util.List;

/**
 * Jackson wrapper only
 */
public class ResultDTO_List_BaseCategory extends ResultDTO<List<BaseCategory>> { }
