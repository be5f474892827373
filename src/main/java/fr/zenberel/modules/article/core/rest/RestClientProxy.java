/*
 * Wraps each RestClient call in the inherited execute helper, which takes a RestExecutor returning
 * the ResultDTO envelope and may throw RestException. Each public method then unwraps the envelope
 * with getData. The two overrides hand the same generated client to the base class, both as its
 * RestClientSupport and as its RestClientRootUrl.
 */
package fr.zenberel.modules.article.core.rest;

import fr.zenberel.modules.common.item.core.model.Contact;
import fr.zenberel.modules.common.item.core.rest.dto.ArticleDTO;
import fr.zenberel.modules.common.item.core.rest.dto.BaseItemDTO;
import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

/**
 * Implémentation de {@link RestClient} utilisant le pattern {@link AbstractRestClientProxy}.
 *
 */
@EBean
public class RestClientProxy extends AbstractRestClientProxy {

    @RestService
    RestClient restClient;

    public ArticleDTO getArticle(final String id) throws RestException {
        // The id is final so the anonymous executor can capture it and read it later, when execute
        // runs the call.
        return execute(new RestExecutor<ArticleDTO>() {

            @Override
            public ResultDTO<ArticleDTO> execute() {
                return restClient.getArticle(id);
            }
        }).getData();
    }

    public Contact getContact(final String id) throws RestException {
        return execute(new RestExecutor<Contact>() {
            @Override
            public ResultDTO<Contact> execute() {
                return restClient.getContact(id);
            }
        }).getData();
    }

    public List<BaseItemDTO> getGenericItems(final long sourceId, final String ids) throws RestException {
        return execute(new RestExecutor<List<BaseItemDTO>>() {
            @Override
            public ResultDTO<List<BaseItemDTO>> execute() {
                return restClient.getGenericItems(sourceId, ids);
            }
        }).getData();
    }

    /**
     * The same restClient object is returned here and below, because RestClient extends both
     * RestClientSupport and RestClientRootUrl.
     */
    @Override
    protected RestClientSupport getRestClientSupport() {
        return restClient;
    }

    @Override
    protected RestClientRootUrl getRestClientRootUrl() {
        return restClient;
    }
}
