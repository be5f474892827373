/*
 * Implements RestClient on Spring's RestTemplate. Each method appends a path template to rootUrl,
 * puts the path values in a map whose keys match the template placeholders, and calls exchange.
 * Methods with a result return the decoded ResultDTO body; register and localizePush send their
 * argument as the body and ignore the response. The template and root URL can be swapped through
 * the setters, and every later call uses the new ones.
 */
package fr.zenberel.modules.notifications.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.notifications.core.model.LocalizePush;
import fr.zenberel.modules.notifications.core.model.MobileUser;
import fr.zenberel.modules.notifications.core.model.NotificationCategory;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;
import fr.zenberel.modules.notifications.core.model.Register;
import fr.zenberel.modules.notifications.core.model.UserInformation;
import fr.zenberel.modules.notifications.core.model.Zone;
import fr.zenberel.modules.notifications.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_NotificationCategory;
import fr.zenberel.modules.notifications.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_NotificationMessage;
import fr.zenberel.modules.notifications.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_Zone;
import fr.zenberel.modules.notifications.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_MobileUser;
import fr.zenberel.modules.notifications.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_NotificationMessage;

import java.util.HashMap;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class RestClient_ implements RestClient {
  private RestTemplate restTemplate;
  
  /**
   * Starts empty, so until setRootUrl is called, every URL is just the bare path template.
   */
  private String rootUrl;
  
  public RestClient_(Context context) {
    restTemplate = new RestTemplate();
    rootUrl = "";
    // The default converters are removed, so CustomJacksonHttpMessageConverter alone reads and
    // writes bodies; a type it cannot handle raises an error instead of falling back.
    restTemplate.getMessageConverters().clear();
    restTemplate.getMessageConverters().add(new CustomJacksonHttpMessageConverter());
  }

  @Override
  public RestTemplate getRestTemplate() {
    return restTemplate;
  }

  @Override
  public void setRestTemplate(RestTemplate restTemplate) {
    // A replacement template keeps none of the converter setup from the constructor unless it
    // brings its own.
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
  public ResultDTO<List<NotificationCategory>> getPushCategories(final int appId) {
    HashMap<String, Object> urlVariables = new HashMap<String, Object>();
    // The key must equal the placeholder name. For example, appId 12 expands
    // /push/{appId}/categories to /push/12/categories after rootUrl.
    urlVariables.put("appId", appId);
    // A concrete ResultDTO_List_NotificationCategory class is passed because a Class token cannot
    // carry the List<NotificationCategory> type argument.
    return restTemplate.exchange(rootUrl.concat("/push/{appId}/categories"),HttpMethod.GET, null, ResultDTO_List_NotificationCategory.class, urlVariables).getBody();
  }

  @Override
  public ResultDTO<List<Zone>> getZones(final int applicationId) {
    HashMap<String, Object> urlVariables = new HashMap<String, Object>();
    // The map key follows this endpoint's own placeholder name, applicationId, not appId.
    urlVariables.put("applicationId", applicationId);
    return restTemplate.exchange(rootUrl.concat("/push/zones/{applicationId}"),HttpMethod.GET, null, ResultDTO_List_Zone.class, urlVariables).getBody();
  }

  @Override
  public ResultDTO<List<NotificationMessage>> getPushMessages(final int appId) {
    HashMap<String, Object> urlVariables = new HashMap<String, Object>();
    urlVariables.put("appId", appId);
    return restTemplate.exchange(rootUrl.concat("/push/{appId}/android"),HttpMethod.GET, null, ResultDTO_List_NotificationMessage.class, urlVariables).getBody();
  }

  @Override
  public ResultDTO<NotificationMessage> getPushMessage(final int appId, final long messageId) {
    HashMap<String, Object> urlVariables = new HashMap<String, Object>();
    urlVariables.put("appId", appId);
    // Both placeholders are filled, so appId 12 and id 40 give /push/12/android/40.
    urlVariables.put("id", messageId);
    return restTemplate.exchange(rootUrl.concat("/push/{appId}/android/{id}"),HttpMethod.GET, null, ResultDTO_NotificationMessage.class, urlVariables).getBody();
  }

  @Override
  public void register(final int appIp, final Register dto) {
    HttpEntity<Object> requestEntity;
    // The Register object becomes the POST body and is serialized by the Jackson converter.
    requestEntity = new HttpEntity<Object>(dto);
    HashMap<String, Object> urlVariables = new HashMap<String, Object>();
    urlVariables.put("appIp", appIp);
    // A null response type means no reply body is decoded; HTTP errors still surface from exchange
    // as exceptions.
    restTemplate.exchange(rootUrl.concat("/push/{appIp}/register"),HttpMethod.POST, requestEntity, (Class<?>) null, urlVariables);
  }

  @Override
  public void localizePush(final LocalizePush localizePush) {
    HttpEntity<Object> requestEntity;
    requestEntity = new HttpEntity<Object>(localizePush);
    // No variables map is passed, since this path has no placeholders.
    restTemplate.exchange(rootUrl.concat("/mobileuser/updatelocation"),HttpMethod.POST, requestEntity, (Class<?>) null);
  }

  @Override
  public ResultDTO<MobileUser> getMainDashboard(final UserInformation information) {
    HttpEntity<Object> requestEntity;
    requestEntity = new HttpEntity<Object>(information);
    // Posts the user information and decodes the reply as ResultDTO_MobileUser, whose data
    // RestClientProxy returns.
    return restTemplate.exchange(rootUrl.concat("/mobileuser/info"),HttpMethod.POST, requestEntity, ResultDTO_MobileUser.class).getBody();
  }
}
