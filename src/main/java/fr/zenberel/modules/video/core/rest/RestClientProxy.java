/*
 * Wraps each RestClient call in the inherited execute, whose signatures here can throw
 * RestException. The YouTube calls add the application id from AppIdParser at request time; the
 * Dailymotion calls forward only the id. Both hook methods hand the same client to the base class,
 * and RestClientProxy_ sets the fields and then calls configureRestClient.
 */
package fr.zenberel.modules.video.core.rest;

import fr.zenberel.modules.common.config.AppIdParser;
import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.video.core.rest.dto.dailymotionDTO.DailymotionListPlayListDTO;
import fr.zenberel.modules.video.core.rest.dto.dailymotionDTO.DailymotionListVideoDTO;
import fr.zenberel.modules.video.core.rest.dto.youtubeDTO.YoutubeResultDTO;

import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@EBean
public class RestClientProxy extends AbstractRestClientProxy {

    /**
     * Host of the Dailymotion request URLs in RestClient_; the system property
     * zenberel.dailymotionRootUrl replaces it, read at each call like the CMS root URL.
     */
    static String dailymotionRootUrl() {
        // Returned without a trailing slash because RestClient_ appends paths starting with "/"; a
        // value ending in "/" would give a double slash in the URL.
        return System.getProperty("zenberel.dailymotionRootUrl", "https://api.dailymotion.com");
    }

    /**
     * Injected by RestClientProxy_, which assigns a new RestClient_ for its context.
     */
    @RestService
    RestClient restClient;

    /**
     * Both hooks return the same object, since RestClient extends both RestClientSupport and
     * RestClientRootUrl.
     */
    @Override
    protected RestClientSupport getRestClientSupport() {
        return restClient;
    }

    @Override
    protected RestClientRootUrl getRestClientRootUrl() {
        return restClient;
    }

    public YoutubeResultDTO getYoutubeChannelInfos(final String channelId) throws RestException {
        return execute(new SimpleRestExecutor<YoutubeResultDTO>() {
            @Override
            public YoutubeResultDTO execute() {
                // The application id is read inside the executor, so each request uses the value
                // AppIdParser gives at that moment.
                return restClient.getYoutubeChannelInfos(AppIdParser.getAppId(), channelId);
            }
        });
    }

    public YoutubeResultDTO getYoutubePlaylistInfos(final String playlistId) throws RestException {
        return execute(new SimpleRestExecutor<YoutubeResultDTO>() {
            @Override
            public YoutubeResultDTO execute() {
                return restClient.getYoutubePlaylistInfos(AppIdParser.getAppId(), playlistId);
            }
        });
    }

    /**
     * Dailymotion needs no application id; the channel id fills the videosIds path variable of the
     * user playlists route.
     */
    public DailymotionListPlayListDTO getDailymotionChannelInfos(final String channelId) throws RestException {
        return execute(new SimpleRestExecutor<DailymotionListPlayListDTO>() {
            @Override
            public DailymotionListPlayListDTO execute() {
                return restClient.getDailymotionChannelInfos(channelId);
            }
        });
    }

    public DailymotionListVideoDTO getDailymotionPlaylistInfos(final String playlistId) throws RestException {
        return execute(new SimpleRestExecutor<DailymotionListVideoDTO>() {
            @Override
            public DailymotionListVideoDTO execute() {
                return restClient.getDailymotionPlaylistInfos(playlistId);
            }
        });
    }
}
