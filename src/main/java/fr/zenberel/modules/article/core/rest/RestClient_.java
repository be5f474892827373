/*
 * Implements RestClient with a Spring RestTemplate. Each method puts its path and query values
 * into a map, appends the URL template to rootUrl, runs a GET exchange and returns the body
 * decoded into a concrete ResultDTO subclass. The template starts with only the custom Jackson
 * converter, and rootUrl starts empty, so each URL is just the path until setRootUrl is called.
 */
package fr.zenberel.modules.article.core.rest;

import android.content.Context;

import fr.zenberel.modules.article.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_ArticleDTO;
import fr.zenberel.modules.article.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_Contact;
import fr.zenberel.modules.common.item.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_BaseItemDTO;
import fr.zenberel.modules.common.item.core.model.Contact;
import fr.zenberel.modules.common.item.core.rest.dto.ArticleDTO;
import fr.zenberel.modules.common.item.core.rest.dto.BaseItemDTO;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Implémentation de {@link RestClient} utilisant le framework Spring pour exécuter les services REST.
 *
 */
@SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
public final class RestClient_
  implements RestClient
{

  private RestTemplate restTemplate;
  private String rootUrl;

  public RestClient_(Context context) {
    restTemplate = new RestTemplate();
    rootUrl = "";
    // Clearing the default converters first makes the Jackson converter the only one used to read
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
  public ResultDTO<ArticleDTO> getArticle(String articleId) {
    Map<String, Object> urlVariables = new HashMap<String, Object>();
    urlVariables.put("articleId", articleId);
    // GET requests send no body and no extra headers from here; headers come from interceptors on
    // the template.
    // The {articleId} placeholder is filled from the map and URL-encoded by RestTemplate.
    ResponseEntity<ResultDTO_ArticleDTO> responseEntity = restTemplate.exchange(rootUrl.concat("/article/{articleId}"), HttpMethod.GET, null, ResultDTO_ArticleDTO.class, urlVariables);
    // With RestTemplate's default error handler, a 4xx or 5xx status raises an exception inside
    // exchange, so only successful responses reach this line.
    return responseEntity.getBody();
  }

  @Override
  public ResultDTO<Contact> getContact(String id) {
    Map<String, Object> urlVariables = new HashMap<String, Object>();
    urlVariables.put("id", id);
    ResponseEntity<ResultDTO_Contact> responseEntity = restTemplate.exchange(rootUrl.concat("/contact/{id}"), HttpMethod.GET, null, ResultDTO_Contact.class, urlVariables);
    return responseEntity.getBody();
  }

  @Override
  public ResultDTO<List<BaseItemDTO>> getGenericItems(long sourceId, String ids) {
    Map<String, Object> urlVariables = new HashMap<String, Object>();
    // sourceId is stored as a Long and expanded as text; for example 5 with ids "3,7" fills the
    // template as /generic/5/items with ids set to 3,7, after the root URL.
    urlVariables.put("sourceId", sourceId);
    urlVariables.put("ids", ids);
    // A concrete subclass is passed because a Class literal cannot carry the List<BaseItemDTO>
    // type argument that Jackson needs to decode the list items.
    ResponseEntity<ResultDTO_List_BaseItemDTO> responseEntity = restTemplate.exchange(rootUrl.concat("/generic/{sourceId}/items?ids={ids}"), HttpMethod.GET, null, ResultDTO_List_BaseItemDTO.class, urlVariables);
    return responseEntity.getBody();
  }

}
