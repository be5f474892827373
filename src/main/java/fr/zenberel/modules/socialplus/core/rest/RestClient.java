/*
 * Declares the GET endpoints of the social-plus web service for the REST client, each mapping
 * method parameters by name into {placeholders} in the path. Every response is wrapped in
 * ResultDTO; nested payloads use FacebookResultsDTO, NetworkResultDTO or plain lists depending on
 * the network. The root URL comes through RestClientRootUrl and the underlying template through
 * RestClientSupport, so paths here are relative.
 */
package fr.zenberel.modules.socialplus.core.rest;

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

import java.util.List;

import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;

/**
 * Converters are consulted in this order; the byte array converter handles only byte[] bodies, so
 * the DTO responses fall through to the Jackson converter.
 */
@Rest(converters = {ByteArrayHttpMessageConverter.class, CustomJacksonHttpMessageConverter.class})
public interface RestClient extends RestClientRootUrl, RestClientSupport {

    // The only endpoint without an appId, and it takes a primitive long rather than an Integer.
    @Get("/modulesocialplus/{sourceId}")
    ResultDTO<SocialPlusConfiguration> getConfiguration(@Path long sourceId);

    // Facebook posts and comments arrive in FacebookResultsDTO, while the picture below uses
    // NetworkResultDTO.
    @Get("/socialnetwork/{appId}/facebook/{id}/posts")
    ResultDTO<FacebookResultsDTO<FacebookItemDTO>> getFacebookItems(@Path Integer appId, @Path String id);

    @Get("/socialnetwork/{appId}/facebook/{nodeId}/comments")
    ResultDTO<FacebookResultsDTO<FacebookCommentDTO>> getFacebookComments(@Path Integer appId, @Path String nodeId);

    // Width and height share one path segment, e.g. 200 and 100 give ".../picture/200x100".
    @Get("/socialnetwork/{appId}/facebook/{objectId}/picture/{width}x{height}")
    ResultDTO<NetworkResultDTO<FacebookImageDTO>> getFacebookPicture(@Path Integer appId, @Path String objectId, @Path int width, @Path int height);

    @Get("/socialnetwork/{appId}/facebook/account/{objectId}")
    ResultDTO<FacebookAccountInfoDTO> getFacebookAccountDetail(@Path Integer appId, @Path String objectId);

    @Get("/socialnetwork/{appId}/facebook/object/{objectId}")
    ResultDTO<FacebookObjectDetailDTO> getFacebookObjectDetail(@Path Integer appId, @Path String objectId);

    @Get("/socialnetwork/{appId}/instagram/users/{id}")
    ResultDTO<NetworkResultDTO<InstagramUserDTO>> getInstagramInfos(@Path Integer appId, @Path String id);

    // Instagram lists stay inside NetworkResultDTO, unlike the Twitter timeline, which is a bare
    // list in ResultDTO.
    @Get("/socialnetwork/{appId}/instagram/users/{id}/recents")
    ResultDTO<NetworkResultDTO<List<InstagramItemDTO>>> getInstagramItems(@Path Integer appId, @Path String id);

    @Get("/socialnetwork/{appId}/instagram/media/{mediaId}/comments")
    ResultDTO<NetworkResultDTO<List<InstagramCommentDTO>>> getInstagramComments(@Path Integer appId, @Path String mediaId);

    // Both Twitter endpoints key on a username rather than a numeric or object id.
    @Get("/socialnetwork/{appId}/twitter/timeline/{username}")
    ResultDTO<List<TwitterItemDTO>> getTwitterTimeline(@Path Integer appId, @Path String username);

    @Get("/socialnetwork/{appId}/twitter/account/{username}")
    ResultDTO<TwitterAccountDTO> getTwitterAccount(@Path Integer appId, @Path String username);

}
