/*
 * Implements RestClient on a Spring RestTemplate. It stores a root URL that starts empty and a
 * converter list holding only the custom Jackson converter. getTree expands the path template and
 * returns the decoded body.
 */
package fr.zenberel.modules.dynamic.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.dynamic.core.model.CategoryScreen;
import fr.zenberel.modules.dynamic.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_CategoryScreen;

import java.util.HashMap;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public final class RestClient_ implements RestClient {
    private RestTemplate restTemplate;
    private String rootUrl;

    public RestClient_(Context context) {
        restTemplate = new RestTemplate();
        // Empty until setRootUrl is called, so requests made before that use a bare path.
        this.rootUrl = "";
        // Clearing first leaves the custom Jackson converter as the only one.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new CustomJacksonHttpMessageConverter());
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    /**
     * Replacing the template also drops the converter set up in the constructor.
     */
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
    public ResultDTO<CategoryScreen> getTree(long sourceId) {
        HashMap<String, Object> urlVariables;
        ResponseEntity<ResultDTO_CategoryScreen> responseEntity;
        urlVariables = new HashMap<String, Object>();
        // The map fills {sourceId} in the template: with sourceId 42 the path becomes
        // "/moduledynamic/42/details" after rootUrl.
        urlVariables.put("sourceId", sourceId);
        // Uses RestTemplate's error handling, so error responses throw rather than return.
        responseEntity = restTemplate.exchange(rootUrl + "/moduledynamic/{sourceId}/details", HttpMethod.GET, null, ResultDTO_CategoryScreen.class, urlVariables);
        // Can be null when the response has no body.
        return responseEntity.getBody();
    }

}
