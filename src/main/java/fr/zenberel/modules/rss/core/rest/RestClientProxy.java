/*
 * Runs RestClient calls through the base class's execute, which takes a RestExecutor and hands
 * back the ResultDTO it produced. getRssStream then takes the list out of that result. The one
 * restClient field acts as both the RestClientSupport and the RestClientRootUrl that the base
 * class asks for.
 */
package fr.zenberel.modules.rss.core.rest;

import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.rss.core.model.RssItem;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@EBean
public class RestClientProxy extends AbstractRestClientProxy {

    /**
     * Set by RestClientProxy_.init_ to a RestClient_ built from the context.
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
     * sourceId is final so the anonymous executor can capture it. RestException comes from the
     * base execute, and the return value is the data field of the DTO.
     */
    public List<RssItem> getRssStream(final Long sourceId) throws RestException {
        return execute(new RestExecutor<List<RssItem>>() {
            @Override
            public ResultDTO<List<RssItem>> execute() {
                return restClient.getRssStream(sourceId);
            }
        }).getData();
    }

}
