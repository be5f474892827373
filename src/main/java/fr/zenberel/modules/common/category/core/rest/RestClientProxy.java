/*
 * Wraps RestClient calls in AbstractRestClientProxy.execute and unwraps the payload of each
 * ResultDTO with getData. Callers therefore receive plain models or a RestException. The same
 * restClient instance is handed to the base class both as RestClientSupport and as
 * RestClientRootUrl.
 */
package fr.zenberel.modules.common.category.core.rest;

import fr.zenberel.modules.common.category.core.model.BaseCategory;
import fr.zenberel.modules.common.category.core.model.Configuration;
import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

/**
 * Rest client proxy
 */
@EBean
public class RestClientProxy extends AbstractRestClientProxy {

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
     * The boxed Long matches RestClient.getCategories. The anonymous RestExecutor holds the HTTP
     * call until the base class's execute runs it, and getData then returns the list from the
     * response.
     */
    public List<BaseCategory> getCategories(final Long sourceId) throws RestException {
        return execute(new RestExecutor<List<BaseCategory>>() {
            @Override
            public ResultDTO<List<BaseCategory>> execute() {
                return restClient.getCategories(sourceId);
            }
        }).getData();
    }

    public Configuration getConfiguration(final long sourceId) throws RestException {
        return execute(new RestExecutor<Configuration>() {
            @Override
            public ResultDTO<Configuration> execute() {
                return restClient.getConfiguration(sourceId);
            }
        }).getData();
    }
}
