/*
 * Declares the HTTP GET endpoints for the categories and the configuration of a source. Each
 * {name} in a path is filled from the @Path parameter of the same name, and every response body is
 * a ResultDTO read by CustomJacksonHttpMessageConverter. Root url and RestTemplate access come
 * from the two extended interfaces.
 */
package fr.zenberel.modules.common.category.core.rest;

import fr.zenberel.modules.common.category.core.model.BaseCategory;
import fr.zenberel.modules.common.category.core.model.Configuration;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import java.util.List;

import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

/**
 * Rest client
 */
@Rest(converters = CustomJacksonHttpMessageConverter.class)
public interface RestClient extends RestClientRootUrl, RestClientSupport {

    @Get(value = "/generic/{sourceId}/categories/")
    ResultDTO<List<BaseCategory>> getCategories(@Path Long sourceId);

    /**
     * ids travels as one string in the query, so callers format any list of ids themselves.
     */
    @Get(value = "/generic/{sourceId}/categories?ids={ids}")
    ResultDTO<List<BaseCategory>> getCategoriesById(@Path long sourceId, @Path String ids);

    @Get(value = "/moduledynamictile/{sourceId}")
    ResultDTO<Configuration> getConfiguration(@Path long sourceId);
}
