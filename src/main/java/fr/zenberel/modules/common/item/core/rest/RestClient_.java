/*
 * Implements RestClient with a Spring RestTemplate. Each call fills a map of URL variables, joins
 * the path template onto rootUrl and issues a GET with no request body. The body is read into a
 * concrete ResultDTO subclass, because a generic type cannot be passed as a class literal. rootUrl
 * starts empty, so a root must be set before calls resolve to a full URL.
 */
package fr.zenberel.modules.common.item.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.item.core.rest.dto.BaseItemDTO;
import fr.zenberel.modules.common.item.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_BaseItemDTO;
import fr.zenberel.modules.common.item.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_BaseItemDTO;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class RestClient_ implements RestClient {

    private RestTemplate restTemplate = new RestTemplate();
    private String rootUrl = "";

    public RestClient_(Context context) {
        // Clearing the list first leaves the custom Jackson converter as the only one, matching
        // the converter named on RestClient.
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
    public ResultDTO<List<BaseItemDTO>> getItems(Long sourceId, String categoryId) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("sourceId", sourceId);
        urlVariables.put("categoryId", categoryId);
        return restTemplate.exchange(rootUrl.concat("/generic/{sourceId}/category/{categoryId}/items/"), HttpMethod.GET, null, ResultDTO_List_BaseItemDTO.class, urlVariables).getBody();
    }

    @Override
    public ResultDTO<BaseItemDTO> getItemById(long sourceId, String categoryId, String id, long timestamp, int width, int height) {
        // Map keys must match the {placeholders} in the template, and the order they are put in
        // does not matter. For example, sourceId 3, categoryId "news", id "42", timestamp 1000,
        // width 320 and height 240 expand to
        // /generic/3/category/news/items/42?time=1000&width=320&height=240 after the root URL.
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("sourceId", sourceId);
        urlVariables.put("width", width);
        urlVariables.put("id", id);
        urlVariables.put("categoryId", categoryId);
        urlVariables.put("timestamp", timestamp);
        urlVariables.put("height", height);
        return restTemplate.exchange(rootUrl.concat("/generic/{sourceId}/category/{categoryId}/items/{id}?time={timestamp}&width={width}&height={height}"), HttpMethod.GET, null, ResultDTO_BaseItemDTO.class, urlVariables).getBody();
    }

}
