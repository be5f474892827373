/*
 * Implements the search endpoint with a Spring RestTemplate. The constructor makes the custom
 * Jackson converter the only message converter. search joins the root URL with a URL template and
 * fills the template from a map of named variables.
 */
package fr.zenberel.modules.menu.search.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.menu.search.core.model.SearchableItem;
import fr.zenberel.modules.menu.search.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_SearchableItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class RestClient_
    implements RestClient
{

    private RestTemplate restTemplate;
    private String rootUrl;

    public RestClient_(Context context) {
        restTemplate = new RestTemplate();
        // Starts empty, so search requests only the relative path until setRootUrl is called.
        rootUrl = "";
        // Clearing first leaves the custom Jackson converter as the only converter used to read
        // responses.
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
    public ResultDTO<List<SearchableItem>> search(Long sourceId, String query) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("sourceId", sourceId);
        urlVariables.put("query", query);
        // The concrete ResultDTO_List_SearchableItem class is the response type because
        // ResultDTO<List<SearchableItem>> is erased at runtime. For example, sourceId 42 and query
        // "ski" request rootUrl + "/search/42/?search=ski".
        return restTemplate.exchange(rootUrl.concat("/search/{sourceId}/?search={query}"), HttpMethod.GET, null, ResultDTO_List_SearchableItem.class, urlVariables).getBody();
    }

}
