/*
 * Implements RestClient on a Spring RestTemplate. The GET URL is rootUrl followed by the path
 * template, sourceId is expanded from a variable map, and the body is read into
 * ResultDTO_List_RssItem.
 */
package fr.zenberel.modules.rss.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.rss.core.model.RssItem;
import fr.zenberel.modules.rss.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_RssItem;

import java.util.HashMap;
import java.util.List;

import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class RestClient_
        implements RestClient {

    private RestTemplate restTemplate;
    private String rootUrl;

    public RestClient_(Context context) {
        restTemplate = new RestTemplate();
        // Starts empty, so until setRootUrl is called the request URL is just the relative path.
        rootUrl = "";
        // The default converters are removed, leaving CustomJacksonHttpMessageConverter as the
        // only one that reads responses.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new CustomJacksonHttpMessageConverter());
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        // A replacement template keeps none of the converter setup done in the constructor.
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
    public ResultDTO<List<RssItem>> getRssStream(Long sourceId) {
        HashMap<String, Object> urlVariables;
        urlVariables = new HashMap<String, Object>();
        urlVariables.put("sourceId", sourceId);
        // With rootUrl R and sourceId 5, the URL becomes R/modulerss/5. The null entity sends no
        // body or headers, and the concrete DTO class carries the generic list type. Failures
        // surface as RestTemplate's runtime exceptions.
        return restTemplate.exchange(rootUrl.concat("/modulerss/{sourceId}"), HttpMethod.GET, null, ResultDTO_List_RssItem.class, urlVariables).getBody();
    }

}
