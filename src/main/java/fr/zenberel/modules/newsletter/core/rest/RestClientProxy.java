/*
 * Wraps the generated newsletter client so the call runs through the shared executor in
 * AbstractRestClientProxy. The base class gets both the template support and the root URL from the
 * same injected client.
 */
package fr.zenberel.modules.newsletter.core.rest;

import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.newsletter.core.model.NewslettersData;

import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@EBean
public class RestClientProxy extends AbstractRestClientProxy {

    @RestService
    RestClient restClient;

    @Override
    protected RestClientSupport getRestClientSupport() {
        // The same client object serves as both support and root-URL holder, so settings the base
        // class makes on either reach register.
        return restClient;
    }

    @Override
    protected RestClientRootUrl getRestClientRootUrl() {
        return restClient;
    }

    /**
     * Sends the form of the newsletter source; a status other than 0 fails like a network error.
     */
    public void register(final Long sourceId, final NewslettersData data) throws RestException {
        // The anonymous executor captures sourceId and data, which is why both parameters are
        // final. The base class's execute decides how the ResultDTO and any failure become a
        // RestException.
        execute(new RestExecutor<Object>() {
            @Override
            public ResultDTO<Object> execute() {
                return restClient.register(sourceId, data);
            }
        });
    }
}
