/*
 * Declares the three GET endpoints the article module calls, each answering with a ResultDTO
 * envelope decoded by the custom Jackson converter. Root URL and RestTemplate access come from the
 * two extended interfaces, and RestClient_ implements the calls.
 */
package fr.zenberel.modules.article.core.rest;

import fr.zenberel.modules.common.item.core.model.Contact;
import fr.zenberel.modules.common.item.core.rest.dto.ArticleDTO;
import fr.zenberel.modules.common.item.core.rest.dto.BaseItemDTO;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import java.util.List;

import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

/**
 * Définition REST du client.
 *
 */
@Rest(converters = CustomJacksonHttpMessageConverter.class)
public interface RestClient extends RestClientRootUrl, RestClientSupport {

    @Get("/article/{articleId}")
    ResultDTO<ArticleDTO> getArticle(@Path String articleId);

    @Get("/contact/{id}")
    ResultDTO<Contact> getContact(@Path String id);

    // DYNAMIC ARTICLE---/

    @Get("/generic/{sourceId}/items?ids={ids}")
    ResultDTO<List<BaseItemDTO>> getGenericItems(@Path long sourceId, @Path String ids);

}
