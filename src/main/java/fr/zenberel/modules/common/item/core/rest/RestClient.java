/*
 * Declares the item HTTP calls as an AndroidAnnotations REST interface. The generated RestClient_
 * implements each call with a RestTemplate GET, and RestClientProxy wraps those calls. Both calls
 * return a ResultDTO envelope, and the proxy unwraps its data.
 */
package fr.zenberel.modules.common.item.core.rest;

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
 * Responses are read only through CustomJacksonHttpMessageConverter, because the generated
 * constructor clears the default converters and adds just this one.
 */
@Rest(converters = CustomJacksonHttpMessageConverter.class)
public interface RestClient extends RestClientRootUrl, RestClientSupport {

    @Get("/generic/{sourceId}/category/{categoryId}/items/{id}?time={timestamp}&width={width}&height={height}")
    ResultDTO<BaseItemDTO> getItemById(@Path long sourceId,
                                       @Path String categoryId,
                                       @Path String id,
                                       @Path long timestamp,
                                       @Path int width,
                                       @Path int height);

    @Get("/generic/{sourceId}/category/{categoryId}/items/")
    ResultDTO<List<BaseItemDTO>> getItems(@Path Long sourceId, @Path String categoryId);
}
