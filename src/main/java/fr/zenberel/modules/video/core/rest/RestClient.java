/*
 * Declares the HTTP endpoints of the video module: two backend YouTube routes keyed by application
 * id and relative to a settable root URL, and two Dailymotion routes written as absolute URLs.
 * Responses are decoded into DTOs by the converters listed in @Rest. RestClient_ implements it.
 */
package fr.zenberel.modules.video.core.rest;

import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.rest.httpconverter.FormWSHttpMessageConverter;
import fr.zenberel.modules.video.core.rest.dto.dailymotionDTO.DailymotionListPlayListDTO;
import fr.zenberel.modules.video.core.rest.dto.dailymotionDTO.DailymotionListVideoDTO;
import fr.zenberel.modules.video.core.rest.dto.youtubeDTO.YoutubeResultDTO;

import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

/**
 * The converters are tried in the listed order, form converter first, then Jackson.
 */
@Rest(converters = {FormWSHttpMessageConverter.class, CustomJacksonHttpMessageConverter.class})
public interface RestClient extends RestClientRootUrl, RestClientSupport {

    // Backend route returning the playlists of a YouTube channel; the path is appended to the root
    // URL.
    @Get("/socialnetwork/{applicationId}/youtube/playlists/{channelId}")
    YoutubeResultDTO getYoutubeChannelInfos(@Path long applicationId,
                                            @Path String channelId);

    @Get("/socialnetwork/{applicationId}/youtube/playlistItems/{playlistId}")
    YoutubeResultDTO getYoutubePlaylistInfos(@Path long applicationId,
                                             @Path String playlistId);

    // The query fixes fields, sort, page 1 and limit 100, so at most 100 playlists come back per
    // call; RestClient_ prefixes this path with RestClientProxy.dailymotionRootUrl() instead of
    // the host written here.
    @Get("https://api.dailymotion.com/user/{videosIds}/playlists?fields=created_time,description,id,name,thumbnail_120_url,thumbnail_240_url,thumbnail_360_url,thumbnail_480_url,videos_total&sort=changed&page=1&limit=100")
    DailymotionListPlayListDTO getDailymotionChannelInfos(@Path String videosIds);

    @Get("https://api.dailymotion.com/playlist/{playlistId}/videos?fields=created_time,description,duration,id,thumbnail_120_url,thumbnail_240_url,thumbnail_360_url,thumbnail_480_url,title&sort=recent&page=1&limit=100")
    DailymotionListVideoDTO getDailymotionPlaylistInfos(@Path String playlistId);

}
