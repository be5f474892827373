/*
 * Implements RestClient with a Spring RestTemplate. Its only message converter is
 * CustomJacksonHttpMessageConverter. saveDashboard joins the root URL and endpoint path, then
 * sends the dashboard as a POST entity. The template and root URL can be swapped through the
 * setters.
 */
package fr.zenberel.modules.common.dashboard.rest;

import android.content.Context;

import fr.zenberel.modules.common.dashboard.DashboardCustomizationInformation;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class RestClient_
    implements RestClient
{

    private RestTemplate restTemplate;
    private String rootUrl;

    public RestClient_(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = "";
        // The default converters are cleared so that only the custom Jackson converter handles
        // serialization.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new CustomJacksonHttpMessageConverter());
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    public String getRootUrl() {
        return rootUrl;
    }

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public void saveDashboard(DashboardCustomizationInformation dashboard) {
        HttpEntity<Object> _httpEntity = new HttpEntity<Object>(dashboard);
        // The URL is joined by plain concatenation, so a root "base" becomes
        // "base/mobileuser/dashboard/tiles/save", and a root ending in a slash would give a double
        // slash. With a null response type the body is ignored. RestTemplate's default error
        // handler throws on 4xx and 5xx statuses.
        restTemplate.exchange(rootUrl.concat("/mobileuser/dashboard/tiles/save"), HttpMethod.POST, _httpEntity, (Class<Object>) null);
    }

}
