/*
 * Declares the runway-map HTTP API. Its single GET call fetches a source's gallery categories
 * wrapped in a ResultDTO and reads bodies through the custom Jackson converter. The extended
 * interfaces expose the root URL and the RestTemplate.
 */
package fr.zenberel.modules.runwaymap.core.rest;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.runwaymap.core.model.GalleryCategories;

import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@Rest(converters = {CustomJacksonHttpMessageConverter.class})
public interface RestClient extends RestClientRootUrl, RestClientSupport {
    @Get("/modulerunwaymap/{sourceId}")
    ResultDTO<GalleryCategories> getRunwayMap(@Path Long sourceId);
}
