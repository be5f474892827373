/*
 * Declares the single POST call that uploads dashboard tile customization. The request body is
 * serialized with the custom Jackson converter. The root URL and RestTemplate access come from the
 * two extended interfaces.
 */
package fr.zenberel.modules.common.dashboard.rest;

import fr.zenberel.modules.common.dashboard.DashboardCustomizationInformation;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@Rest(converters = {CustomJacksonHttpMessageConverter.class})
public interface RestClient extends RestClientRootUrl, RestClientSupport {

    // The path is appended to the root URL, and the void return means no response body is read.
    @Post("/mobileuser/dashboard/tiles/save")
    void saveDashboard(@Body DashboardCustomizationInformation dashboard);

}
