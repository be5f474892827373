/*
 * Implements RestClient on a Spring RestTemplate. Each method puts its path variables in a map,
 * issues a bodiless GET on rootUrl plus the path template through exchange, and returns the
 * decoded response body. The constructor leaves CustomJacksonHttpMessageConverter as the
 * template's only converter. Both rootUrl and the template can be replaced afterwards through the
 * setters.
 */
package fr.zenberel.modules.common.category.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.category.core.model.BaseCategory;
import fr.zenberel.modules.common.category.core.model.Configuration;
import fr.zenberel.modules.common.category.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_Configuration;
import fr.zenberel.modules.common.category.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_BaseCategory;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Generated implementation of RestClient
 */
public final class RestClient_ implements RestClient {

    private RestTemplate restTemplate;
    private String rootUrl;

    public RestClient_(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = "";
        // Clearing the defaults first means every response is decoded by the custom Jackson
        // converter alone.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new CustomJacksonHttpMessageConverter());
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        // A replacement template is used exactly as given, without the custom converter that the
        // constructor installs.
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
    public ResultDTO<List<BaseCategory>> getCategories(Long sourceId) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        // RestTemplate expands {sourceId} from this map by name, so source 7 gives rootUrl
        // followed by /generic/7/categories/.
        urlVariables.put("sourceId", sourceId);
        ResponseEntity<ResultDTO_List_BaseCategory> response;
        // A null request entity sends the GET with no body or extra headers. The concrete
        // ResultDTO_List_BaseCategory class is passed because the generic List<BaseCategory> type
        // is erased at runtime, and Jackson needs a concrete class to bind the element type of the
        // data.
        response = restTemplate.exchange(
                rootUrl.concat("/generic/{sourceId}/categories/"),
                HttpMethod.GET,
                null,
                ResultDTO_List_BaseCategory.class,
                urlVariables);
        return response.getBody();
    }

    @Override
    public ResultDTO<List<BaseCategory>> getCategoriesById(long sourceId, String ids) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("sourceId", sourceId);
        // Both placeholders, the one in the path and the one in the query, are filled from this
        // same map.
        urlVariables.put("ids", ids);
        ResponseEntity<ResultDTO_List_BaseCategory> response;
        response = restTemplate.exchange(
                rootUrl.concat("/generic/{sourceId}/categories?ids={ids}"),
                HttpMethod.GET,
                null,
                ResultDTO_List_BaseCategory.class,
                urlVariables);
        return response.getBody();
    }

    @Override
    public ResultDTO<Configuration> getConfiguration(long sourceId) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("sourceId", sourceId);
        ResponseEntity<ResultDTO_Configuration> response;
        response = restTemplate.exchange(
                rootUrl.concat("/moduledynamictile/{sourceId}"),
                HttpMethod.GET,
                null,
                ResultDTO_Configuration.class,
                urlVariables);
        return response.getBody();
    }
}
