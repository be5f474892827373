/*
 * Declares the HTTP contract for fetching an RSS stream. Its one GET call returns a ResultDTO
 * wrapping a list of RssItem, with responses read by CustomJacksonHttpMessageConverter, and it
 * inherits root-URL and template access.
 */
package fr.zenberel.modules.rss.core.rest;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.rss.core.model.RssItem;

import java.util.List;

import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@Rest(converters = CustomJacksonHttpMessageConverter.class)
public interface RestClient extends RestClientRootUrl, RestClientSupport {

    /**
     * sourceId fills the {sourceId} placeholder, and the path is resolved relative to the client's
     * root URL.
     */
    @Get("/modulerss/{sourceId}")
    ResultDTO<List<RssItem>> getRssStream(@Path Long sourceId);
}
