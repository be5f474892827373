/*
 * Gives ResultDTO<GalleryCategories> a concrete class usable as a class literal in response
 * decoding.
 */
package fr.zenberel.modules.runwaymap.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.runwaymap.core.model.GalleryCategories;

public class ResultDTO_GalleryCategories extends ResultDTO<GalleryCategories> {}
