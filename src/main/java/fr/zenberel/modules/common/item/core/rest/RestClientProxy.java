/*
 * Wraps the generated REST client so that item calls go through the shared execute routine of
 * AbstractRestClientProxy, which can raise RestException. Each public method builds an anonymous
 * RestExecutor that captures its arguments, runs it through execute and returns only the data of
 * the ResultDTO envelope. The same restClient is given to the base class both as support and as
 * the root-URL source.
 */
package fr.zenberel.modules.common.item.core.rest;

import fr.zenberel.modules.common.item.core.rest.dto.BaseItemDTO;
import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@EBean
public class RestClientProxy extends AbstractRestClientProxy {

    /**
     * Assigned by the generated subclass, which creates a RestClient_ in its init step before
     * configureRestClient runs.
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

    public List<BaseItemDTO> getItems(final Long sourceId, final String categoryId) throws RestException {

        // getData is called on whatever execute returns, so the caller gets the bare list rather
        // than the envelope.
        return execute(new RestExecutor<List<BaseItemDTO>>() {
            @Override
            public ResultDTO<List<BaseItemDTO>> execute() {
                return restClient.getItems(sourceId, categoryId);
            }
        }).getData();
    }

    public BaseItemDTO getItemById(final long sourceId,
                                   final String categoryId,
                                   final String id,
                                   final long timestamp,
                                   final int width,
                                   final int height) throws RestException {

        return execute(new RestExecutor<BaseItemDTO>() {
            @Override
            public ResultDTO<BaseItemDTO> execute() {
                return restClient.getItemById(sourceId, categoryId, id, timestamp, width, height);
            }
        }).getData();
    }
}
