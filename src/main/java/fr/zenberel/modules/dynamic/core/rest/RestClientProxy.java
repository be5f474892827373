/*
 * Wraps RestClient so that calls go through AbstractRestClientProxy.execute. getTree passes back
 * only the data inside the result wrapper.
 */
package fr.zenberel.modules.dynamic.core.rest;

import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.dynamic.core.model.CategoryScreen;

import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@EBean
public class RestClientProxy extends AbstractRestClientProxy {

    @RestService
    RestClient restClient;

    /**
     * Both hooks hand the base class the same injected client instance.
     */
    @Override
    protected RestClientSupport getRestClientSupport() {
        return restClient;
    }

    @Override
    protected RestClientRootUrl getRestClientRootUrl() {
        return restClient;
    }

    /**
     * Throws RestException from execute. The wrapper's data is returned through getData without
     * any null check here.
     */
    public CategoryScreen getTree(final long sourceId) throws RestException {
        return execute(new RestExecutor<CategoryScreen>() {
            @Override
            public ResultDTO<CategoryScreen> execute() {
                return restClient.getTree(sourceId);
            }
        }).getData();
    }
}
