/*
 * Implements RestClient as blocking HTTP GET calls through one shared Spring RestTemplate. Each
 * call fills a map of URI variables, appends a path template to rootUrl, and lets the template
 * expand the variables and decode the JSON body. The body is decoded into a concrete ResultDTO
 * subclass and returned cast to the generic type the interface declares. The template and rootUrl
 * are shared by all calls, and rootUrl starts empty, so requests carry only the path until
 * setRootUrl supplies a base. The converters installed in the constructor decide which responses
 * can be read at all.
 */
package fr.zenberel.modules.socialplus.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.socialplus.core.model.SocialPlusConfiguration;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookAccountInfoDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookCommentDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookImageDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookItemDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookObjectDetailDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookResultsDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramCommentDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramItemDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramUserDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.NetworkResultDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.TwitterAccountDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.TwitterItemDTO;
import fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_FacebookAccountInfoDTO;
import fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_FacebookObjectDetailDTO;
import fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_FacebookResultsDTO_FacebookCommentDTO;
import fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_FacebookResultsDTO_FacebookItemDTO;
import fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_TwitterItemDTO;
import fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_NetworkResultDTO_FacebookImageDTO;
import fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_NetworkResultDTO_InstagramUserDTO;
import fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_NetworkResultDTO_List_InstagramCommentDTO;
import fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_NetworkResultDTO_List_InstagramItemDTO;
import fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_SocialPlusConfiguration;
import fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_TwitterAccountDTO;

import java.util.HashMap;
import java.util.List;

import org.springframework.http.HttpMethod;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class RestClient_
    implements RestClient
{
    /**
     * Used by every request method; replacing it through setRestTemplate also replaces the
     * converter list set up in the constructor.
     */
    private RestTemplate restTemplate;
    /**
     * Prefix concatenated in front of every path template, so it must not end with a slash or the
     * URL gets a double one.
     */
    private String rootUrl;

    /**
     * Only two converters are installed, raw byte arrays first and then the Jackson-based one, so
     * a response type that neither handles cannot be decoded.
     */
    public RestClient_(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = "";
        // Without clearing, RestTemplate's default converters would stay in the list ahead of the
        // custom ones and be tried first.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new ByteArrayHttpMessageConverter());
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
    public ResultDTO<SocialPlusConfiguration> getConfiguration(long sourceId) {
        // The keys must match the brace names in the template; for example, sourceId 42 turns
        // "/modulesocialplus/{sourceId}" into rootUrl + "/modulesocialplus/42", and a missing key
        // makes the expansion fail.
        HashMap map = new HashMap();
        map.put("sourceId", sourceId);
        // The concrete ResultDTO_SocialPlusConfiguration class gives Jackson the full generic type
        // at runtime, which a generic class literal cannot carry, and the raw cast restores the
        // declared return type. A null request entity sends no body and no extra headers.
        return (ResultDTO)restTemplate.exchange(rootUrl.concat("/modulesocialplus/{sourceId}"), HttpMethod.GET, null, ResultDTO_SocialPlusConfiguration.class, map).getBody();
    }

    @Override
    public ResultDTO<FacebookAccountInfoDTO> getFacebookAccountDetail(Integer appId, String objectId) {
        HashMap map = new HashMap();
        map.put("appId", appId);
        map.put("objectId", objectId);
        // This path and getFacebookObjectDetail's path differ only in the "account" or "object"
        // segment, and each decodes into its own result class.
        return (ResultDTO)restTemplate.exchange(rootUrl.concat("/socialnetwork/{appId}/facebook/account/{objectId}"), HttpMethod.GET, null, ResultDTO_FacebookAccountInfoDTO.class, map).getBody();
    }

    @Override
    public ResultDTO<FacebookObjectDetailDTO> getFacebookObjectDetail(Integer appId, String objectId) {
        HashMap map = new HashMap();
        map.put("appId", appId);
        map.put("objectId", objectId);
        return (ResultDTO)restTemplate.exchange(rootUrl.concat("/socialnetwork/{appId}/facebook/object/{objectId}"), HttpMethod.GET, null, ResultDTO_FacebookObjectDetailDTO.class, map).getBody();
    }

    @Override
    public ResultDTO<FacebookResultsDTO<FacebookItemDTO>> getFacebookItems(Integer appId, String id) {
        HashMap map = new HashMap();
        map.put("appId", appId);
        map.put("id", id);
        // Posts come back wrapped in FacebookResultsDTO, and each FacebookItemDTO in it can be
        // mapped by FacebookConverter.
        return (ResultDTO)restTemplate.exchange(rootUrl.concat("/socialnetwork/{appId}/facebook/{id}/posts"), HttpMethod.GET, null, ResultDTO_FacebookResultsDTO_FacebookItemDTO.class, map).getBody();
    }

    @Override
    public ResultDTO<FacebookResultsDTO<FacebookCommentDTO>> getFacebookComments(Integer appId, String nodeId) {
        HashMap map = new HashMap();
        map.put("appId", appId);
        map.put("nodeId", nodeId);
        return (ResultDTO)restTemplate.exchange(rootUrl.concat("/socialnetwork/{appId}/facebook/{nodeId}/comments"), HttpMethod.GET, null, ResultDTO_FacebookResultsDTO_FacebookCommentDTO.class, map).getBody();
    }

    @Override
    public ResultDTO<NetworkResultDTO<FacebookImageDTO>> getFacebookPicture(Integer appId, String objectId, int width, int height) {
        // Width and height share one path segment; for example, 200 and 100 give
        // ".../picture/200x100". Insertion order in the map does not matter because variables are
        // looked up by name.
        HashMap map = new HashMap();
        map.put("appId", appId);
        map.put("width", width);
        map.put("objectId", objectId);
        map.put("height", height);
        return (ResultDTO)restTemplate.exchange(rootUrl.concat("/socialnetwork/{appId}/facebook/{objectId}/picture/{width}x{height}"), HttpMethod.GET, null, ResultDTO_NetworkResultDTO_FacebookImageDTO.class, map).getBody();
    }

    @Override
    public ResultDTO<NetworkResultDTO<InstagramUserDTO>> getInstagramInfos(Integer appId, String id) {
        HashMap map = new HashMap();
        map.put("appId", appId);
        map.put("id", id);
        // The Instagram user is addressed by id; the NetworkResultDTO body can feed
        // InstagramUserConverter.
        return (ResultDTO)restTemplate.exchange(rootUrl.concat("/socialnetwork/{appId}/instagram/users/{id}"), HttpMethod.GET, null, ResultDTO_NetworkResultDTO_InstagramUserDTO.class, map).getBody();
    }

    @Override
    public ResultDTO<NetworkResultDTO<List<InstagramItemDTO>>> getInstagramItems(Integer appId, String id) {
        HashMap map = new HashMap();
        map.put("appId", appId);
        map.put("id", id);
        // The recent media are read as a list of InstagramItemDTO, each of which
        // InstagramConverter can map.
        return (ResultDTO)restTemplate.exchange(rootUrl.concat("/socialnetwork/{appId}/instagram/users/{id}/recents"), HttpMethod.GET, null, ResultDTO_NetworkResultDTO_List_InstagramItemDTO.class, map).getBody();
    }

    @Override
    public ResultDTO<NetworkResultDTO<List<InstagramCommentDTO>>> getInstagramComments(Integer appId, String mediaId) {
        HashMap map = new HashMap();
        map.put("appId", appId);
        map.put("mediaId", mediaId);
        return (ResultDTO)restTemplate.exchange(rootUrl.concat("/socialnetwork/{appId}/instagram/media/{mediaId}/comments"), HttpMethod.GET, null, ResultDTO_NetworkResultDTO_List_InstagramCommentDTO.class, map).getBody();
    }

    @Override
    public ResultDTO<List<TwitterItemDTO>> getTwitterTimeline(Integer appId, String username) {
        HashMap map = new HashMap();
        map.put("appId", appId);
        map.put("username", username);
        // The Twitter username is placed as a path variable, so the template expansion encodes it
        // within the path segment.
        return (ResultDTO)restTemplate.exchange(rootUrl.concat("/socialnetwork/{appId}/twitter/timeline/{username}"), HttpMethod.GET, null, ResultDTO_List_TwitterItemDTO.class, map).getBody();
    }

    @Override
    public ResultDTO<TwitterAccountDTO> getTwitterAccount(Integer appId, String username) {
        HashMap map = new HashMap();
        map.put("appId", appId);
        map.put("username", username);
        return (ResultDTO)restTemplate.exchange(rootUrl.concat("/socialnetwork/{appId}/twitter/account/{username}"), HttpMethod.GET, null, ResultDTO_TwitterAccountDTO.class, map).getBody();
    }
}
