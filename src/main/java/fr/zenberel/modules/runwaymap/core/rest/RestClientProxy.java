/*
 * Wraps the runway-map REST client for callers. The injected client is given to the shared base
 * proxy both as its support object and as its root-URL holder. Each fetch sets the root URL, runs
 * the request through the base class's execute, and then unwraps the data.
 */
package fr.zenberel.modules.runwaymap.core.rest;

import android.support.annotation.Nullable;

import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.runwaymap.core.model.GalleryCategories;

import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@EBean
public class RestClientProxy extends AbstractRestClientProxy {

    /**
     * The same client instance serves both base-class getters, so configuring one configures the
     * other.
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

    @Nullable
    public GalleryCategories getRunwayMap(final Long sourceId) throws RestException {
        // The root URL is read from ClientConfig on every call, so a changed configuration applies
        // to the next request.
        restClient.setRootUrl(ClientConfig.getInstance().rootUrl);
        return execute(new RestExecutor<GalleryCategories>() {
            @Override
            public ResultDTO<GalleryCategories> execute() {
                return restClient.getRunwayMap(sourceId);
            }
        }).getData();
    }
}
