/*
 * Exposes each RestClient endpoint as a synchronous method that builds a RestExecutor, runs it
 * through the inherited execute and returns only the data of the resulting ResultDTO. Each
 * executor reads the current app id from AppIdParser at call time and forwards it with the
 * caller's arguments. The injected RestClient is handed to the base class through both
 * getRestClientSupport and getRestClientRootUrl, so they work on the same instance. Errors reach
 * callers as RestException, declared by every public method.
 */
package fr.zenberel.modules.socialplus.core.rest;

import fr.zenberel.modules.common.config.AppIdParser;
import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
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

import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@EBean
public class RestClientProxy extends AbstractRestClientProxy {

    @RestService
    RestClient restClient;

    /**
     * Returns the same instance as getRestClientRootUrl.
     */
    protected RestClientSupport getRestClientSupport() {
        return restClient;
    }

    protected RestClientRootUrl getRestClientRootUrl() {
        return restClient;
    }

    /**
     * Web service call to get facebook account info.
     *
     * @param objectId the account object Id
     * @return the account info
     * @throws RestException
     */
    public FacebookAccountInfoDTO getFacebookAccountDetail(final String objectId) throws RestException {

        // The parameter is final so the anonymous executor can capture it; getAppId runs only when
        // the base class invokes execute(), not when the executor is built.
        ResultDTO<FacebookAccountInfoDTO> result = execute(new RestExecutor<FacebookAccountInfoDTO>() {
            @Override
            public ResultDTO<FacebookAccountInfoDTO> execute() {
                return restClient.getFacebookAccountDetail(AppIdParser.getAppId(), objectId);
            }
        });
        // Only the payload is returned; the rest of the ResultDTO is dropped here.
        return result.getData();
    }

    /**
     * Web service call to get facebook object detail.
     *
     * @param objectId the object Id
     * @return the object detail
     * @throws RestException
     */
    public FacebookObjectDetailDTO getFacebookObjectDetail(final String objectId) throws RestException {

        // Same pattern as the account call, against the object-detail endpoint.
        ResultDTO<FacebookObjectDetailDTO> result = execute(new RestExecutor<FacebookObjectDetailDTO>() {
            @Override
            public ResultDTO<FacebookObjectDetailDTO> execute() {
                return restClient.getFacebookObjectDetail(AppIdParser.getAppId(), objectId);
            }
        });
        return result.getData();
    }

    /**
     * Web service call to get facebook items.
     *
     * @param id the facebook Id whose posts are fetched
     * @return the facebook items
     * @throws RestException
     */
    public FacebookResultsDTO<FacebookItemDTO> getFacebookItems(final String id) throws RestException {

        // Returns the whole FacebookResultsDTO, so any paging or metadata it holds stays with the
        // caller.
        ResultDTO<FacebookResultsDTO<FacebookItemDTO>> result = execute(new RestExecutor<FacebookResultsDTO<FacebookItemDTO>>() {
            @Override
            public ResultDTO<FacebookResultsDTO<FacebookItemDTO>> execute() {
                return restClient.getFacebookItems(AppIdParser.getAppId(), id);
            }
        });

        return result.getData();
    }

    /**
     * Web service call to get facebook comments.
     *
     * @param nodeId the commented node Id
     * @return the comments
     * @throws RestException
     */
    public FacebookResultsDTO<FacebookCommentDTO> getFacebookComments(final String nodeId) throws RestException {

        // nodeId is the id of the commented node, passed straight into the path.
        ResultDTO<FacebookResultsDTO<FacebookCommentDTO>> result = execute(new RestExecutor<FacebookResultsDTO<FacebookCommentDTO>>() {
            @Override
            public ResultDTO<FacebookResultsDTO<FacebookCommentDTO>> execute() {
                return restClient.getFacebookComments(AppIdParser.getAppId(), nodeId);
            }
        });
        return result.getData();
    }

    /**
     * Web service call to get facebook object picture.
     *
     * @param objectId the object id
     * @param width    the wanted picture width
     * @param height   the wanted picture height
     * @return the facebook picture
     * @throws RestException
     */
    public NetworkResultDTO<FacebookImageDTO> getFacebookPicture(final String objectId, final int width, final int height) throws RestException {

        // width and height are forwarded unchanged into the combined "{width}x{height}" segment.
        ResultDTO<NetworkResultDTO<FacebookImageDTO>> result = execute(new RestExecutor<NetworkResultDTO<FacebookImageDTO>>() {
            @Override
            public ResultDTO<NetworkResultDTO<FacebookImageDTO>> execute() {
                return restClient.getFacebookPicture(AppIdParser.getAppId(), objectId, width, height);
            }
        });

        return result.getData();
    }

    /**
     * Fetches an Instagram user; the payload is still wrapped in NetworkResultDTO for the caller
     * to unwrap.
     */
    public NetworkResultDTO<InstagramUserDTO> getInstagramInfos(final String id) throws RestException {

        ResultDTO<NetworkResultDTO<InstagramUserDTO>> result = execute(new RestExecutor<NetworkResultDTO<InstagramUserDTO>>() {
            @Override
            public ResultDTO<NetworkResultDTO<InstagramUserDTO>> execute() {
                return restClient.getInstagramInfos(AppIdParser.getAppId(), id);
            }
        });
        return result.getData();
    }

    /**
     * Recent media for the user id, returned as a list inside NetworkResultDTO.
     */
    public NetworkResultDTO<List<InstagramItemDTO>> getInstagramItems(final String id) throws RestException {

        ResultDTO<NetworkResultDTO<List<InstagramItemDTO>>> result = execute(new RestExecutor<NetworkResultDTO<List<InstagramItemDTO>>>() {
            @Override
            public ResultDTO<NetworkResultDTO<List<InstagramItemDTO>>> execute() {
                return restClient.getInstagramItems(AppIdParser.getAppId(), id);
            }
        });
        return result.getData();
    }

    /**
     * Comments are looked up by mediaId, not by user id.
     */
    public NetworkResultDTO<List<InstagramCommentDTO>> getInstagramComments(final String mediaId) throws RestException {

        ResultDTO<NetworkResultDTO<List<InstagramCommentDTO>>> result = execute(new RestExecutor<NetworkResultDTO<List<InstagramCommentDTO>>>() {
            @Override
            public ResultDTO<NetworkResultDTO<List<InstagramCommentDTO>>> execute() {
                return restClient.getInstagramComments(AppIdParser.getAppId(), mediaId);
            }
        });
        return result.getData();
    }

    /**
     * Fetches a user's Twitter timeline; the list comes straight from ResultDTO with no
     * NetworkResultDTO wrapper.
     */
    public List<TwitterItemDTO> getTwitterTimeline(final String username) throws RestException {

        ResultDTO<List<TwitterItemDTO>> result = execute(new RestExecutor<List<TwitterItemDTO>>() {
            @Override
            public ResultDTO<List<TwitterItemDTO>> execute() {
                return restClient.getTwitterTimeline(AppIdParser.getAppId(), username);
            }
        });
        return result.getData();
    }

    /**
     * Account details for the same username key used by the timeline call.
     */
    public TwitterAccountDTO getTwitterAccount(final String username) throws RestException {

        ResultDTO<TwitterAccountDTO> result = execute(new RestExecutor<TwitterAccountDTO>() {
            @Override
            public ResultDTO<TwitterAccountDTO> execute() {
                return restClient.getTwitterAccount(AppIdParser.getAppId(), username);
            }
        });
        return result.getData();
    }

}
