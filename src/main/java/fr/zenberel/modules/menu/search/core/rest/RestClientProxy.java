/*
 * Routes search calls through the shared execute machinery of AbstractRestClientProxy, which gets
 * the generated client through the two getters. search unwraps the returned ResultDTO and hands
 * back only its data list.
 */
package fr.zenberel.modules.menu.search.core.rest;

import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.menu.search.core.model.SearchableItem;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@EBean
public class RestClientProxy extends AbstractRestClientProxy {

	/**
	 * Filled by the generated subclass with a new RestClient_.
	 */
	@RestService
    RestClient restClient;

	@Override
    protected RestClientSupport getRestClientSupport() {
        return restClient;
    }

    @Override
    protected RestClientRootUrl getRestClientRootUrl() {
        return restClient;
    }

    /**
	 * Search items
     * @param sourceId the source id
     * @param query the searched text
     * @return the list of items
     * @throws RestException if the request fails
     */
	public List<SearchableItem> search(final Long sourceId, final String query) throws RestException {		
		// The request runs inside execute, and a failed request surfaces as RestException before
		// getData is reached; otherwise only the data list leaves this method, without the rest of
		// the ResultDTO.
		return this.execute(new RestExecutor<List<SearchableItem>>() {
			@Override
	        public ResultDTO<List<SearchableItem>> execute() {
	            return restClient.search(sourceId, query);
	        }
		}).getData();
	}
}
