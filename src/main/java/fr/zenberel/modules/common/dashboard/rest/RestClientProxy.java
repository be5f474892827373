/*
 * Gives AbstractRestClientProxy the injected dashboard RestClient. The one client object serves as
 * both its RestClientSupport and its RestClientRootUrl, because RestClient extends both
 * interfaces. Dashboard saves go through this object.
 */
package fr.zenberel.modules.common.dashboard.rest;

import fr.zenberel.modules.common.dashboard.DashboardCustomizationInformation;
import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.exception.RestException;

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
        return restClient;
    }

    @Override
    protected RestClientRootUrl getRestClientRootUrl() {
        return restClient;
    }

    /**
     * Delegates directly, so any runtime exception from the client reaches the caller unchanged.
     */
    public void saveDashboard(DashboardCustomizationInformation dashboard) throws RestException {
        restClient.saveDashboard(dashboard);
    }
}
