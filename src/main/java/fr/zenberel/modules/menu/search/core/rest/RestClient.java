/*
 * Declares the search endpoint for the AndroidAnnotations REST generator, which implements it as
 * RestClient_ with the custom Jackson converter. The extended interfaces expose the root URL and
 * the RestTemplate so the proxy can reach and configure them.
 */
package fr.zenberel.modules.menu.search.core.rest;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.menu.search.core.model.SearchableItem;

import java.util.List;

import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@Rest(converters = {CustomJacksonHttpMessageConverter.class})
public interface RestClient extends RestClientRootUrl, RestClientSupport {

	@Get(value = "/search/{sourceId}/?search={query}")
	ResultDTO<List<SearchableItem>> search(@Path Long sourceId, @Path String query);
	
}
