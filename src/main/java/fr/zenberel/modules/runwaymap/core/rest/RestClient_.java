/*
 * Implements RestClient over a Spring RestTemplate. The constructor installs a single converter,
 * and getRunwayMap expands sourceId into the request path and returns the decoded body.
 */
package fr.zenberel.modules.runwaymap.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.runwaymap.core.model.GalleryCategories;
import fr.zenberel.modules.runwaymap.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_GalleryCategories;

import java.util.HashMap;

import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class RestClient_
    implements RestClient
{

    private RestTemplate restTemplate;
    private String rootUrl;

    public RestClient_(Context context) {
        restTemplate = new RestTemplate();
        // The root URL starts empty, so until setRootUrl runs the request path is only
        // "/modulerunwaymap/{sourceId}".
        rootUrl = "";
        // Clearing the default converters leaves the custom Jackson converter as the only reader
        // of response bodies.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new CustomJacksonHttpMessageConverter());
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    @Override
    public String getRootUrl() {
        return rootUrl;
    }

    @Override
    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    @Override
    public ResultDTO<GalleryCategories> getRunwayMap(Long sourceId) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("sourceId", sourceId);
        // The concrete subclass stands in for ResultDTO<GalleryCategories> because a class literal
        // cannot carry a type argument. For example, sourceId 42 under root R requests
        // R/modulerunwaymap/42.
        return restTemplate.exchange(rootUrl.concat("/modulerunwaymap/{sourceId}"), HttpMethod.GET, null, ResultDTO_GalleryCategories.class, urlVariables).getBody();
    }

}
