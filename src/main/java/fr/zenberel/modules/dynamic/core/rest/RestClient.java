/*
 * Declares the HTTP call that fetches a category tree by source id. The interfaces it extends
 * expose the root URL and the underlying RestTemplate.
 */
package fr.zenberel.modules.dynamic.core.rest;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.dynamic.core.model.CategoryScreen;

import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

/**
 * Responses are decoded only with CustomJacksonHttpMessageConverter.
 */
@Rest(converters = {CustomJacksonHttpMessageConverter.class})
public interface RestClient extends RestClientRootUrl, RestClientSupport {

    // The sourceId value fills the {sourceId} path segment, and the body is read as a ResultDTO
    // wrapping a CategoryScreen.
    @Get("/moduledynamic/{sourceId}/details")
    ResultDTO<CategoryScreen> getTree(@Path long sourceId);
}
