/*
 * Spring RestTemplate implementation of the newsletter client. It owns a template limited to the
 * custom Jackson converter and a root URL that prefixes every path. Each register call builds the
 * URL from that root and sends one POST.
 */
package fr.zenberel.modules.newsletter.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.newsletter.core.model.NewslettersData;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class RestClient_ implements RestClient {
  private RestTemplate restTemplate;

  private String rootUrl;

  public RestClient_(Context context) {
    restTemplate = new RestTemplate();
    // The path in register is appended to rootUrl, so setRootUrl must be called before register
    // can reach a host.
    rootUrl = "";
    // Dropping the default converters leaves the custom Jackson converter as the only one, so both
    // the request body and the reply are handled by it.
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
  @SuppressWarnings("unchecked")
  public ResultDTO<Object> register(final Long sourceId, final NewslettersData data) {
    HttpEntity<Object> requestEntity;
    // No headers are set, so the converter chooses the content type of the body.
    requestEntity = new HttpEntity<Object>(data);
    HashMap<String, Object> urlVariables = new HashMap<String, Object>();
    // The map key must match the {sourceId} placeholder in the path, or the URL cannot be
    // expanded.
    urlVariables.put("sourceId", sourceId);
    // ResultDTO is passed as a raw class, hence the unchecked warning suppression. By default,
    // RestTemplate's error handler throws on 4xx and 5xx replies instead of returning a body.
    return restTemplate.exchange(rootUrl.concat("/newsletter/{sourceId}"),HttpMethod.POST, requestEntity, ResultDTO.class, urlVariables).getBody();
  }
}
