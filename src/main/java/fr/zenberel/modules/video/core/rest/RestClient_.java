/*
 * Implements RestClient with a Spring RestTemplate: each method fills a map of URI variables and
 * issues a GET whose JSON body is decoded into the DTO. YouTube routes are prefixed with rootUrl,
 * which setRootUrl changes; Dailymotion routes are prefixed with
 * RestClientProxy.dailymotionRootUrl(), read per call. The template's converters are replaced so
 * only the two form and Jackson converters are used.
 */
package fr.zenberel.modules.video.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.rest.httpconverter.FormWSHttpMessageConverter;
import fr.zenberel.modules.video.core.rest.dto.dailymotionDTO.DailymotionListPlayListDTO;
import fr.zenberel.modules.video.core.rest.dto.dailymotionDTO.DailymotionListVideoDTO;
import fr.zenberel.modules.video.core.rest.dto.youtubeDTO.YoutubeResultDTO;

import java.util.HashMap;

import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class RestClient_ implements RestClient {
  private RestTemplate restTemplate;

  private String rootUrl;

  public RestClient_(Context context) {
    // The root starts empty, so until setRootUrl is called a YouTube URL is only its path, for
    // example "/socialnetwork/42/youtube/playlists/abc".
    this.rootUrl = "";
    restTemplate = new RestTemplate();
    // The default converters are cleared so that only the two added below are tried, in that
    // order.
    restTemplate.getMessageConverters().clear();
    restTemplate.getMessageConverters().add(new FormWSHttpMessageConverter());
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
  public YoutubeResultDTO getYoutubeChannelInfos(long applicationId, String channelId) {
    HashMap<String, Object> urlVariables = new HashMap<String, Object>();
    urlVariables.put("applicationId", applicationId);
    urlVariables.put("channelId", channelId);
    // A null request entity sends the GET with no body; the variables are expanded by name from
    // the map and URI-encoded, and getBody returns null when the response has no body.
    return restTemplate.exchange(rootUrl.concat("/socialnetwork/{applicationId}/youtube/playlists/{channelId}"), HttpMethod.GET, null, YoutubeResultDTO.class, urlVariables).getBody();
  }

  @Override
  public YoutubeResultDTO getYoutubePlaylistInfos(long applicationId, String playlistId) {
    HashMap<String, Object> urlVariables = new HashMap<String, Object>();
    // The put order doesn't matter, since the template looks the variables up by name.
    urlVariables.put("playlistId", playlistId);
    urlVariables.put("applicationId", applicationId);
    return restTemplate.exchange(rootUrl.concat("/socialnetwork/{applicationId}/youtube/playlistItems/{playlistId}"), HttpMethod.GET, null, YoutubeResultDTO.class, urlVariables).getBody();
  }

  @Override
  public DailymotionListPlayListDTO getDailymotionChannelInfos(String videosIds) {
    HashMap<String, Object> urlVariables = new HashMap<String, Object>();
    urlVariables.put("videosIds", videosIds);
    return restTemplate.exchange(RestClientProxy.dailymotionRootUrl() + "/user/{videosIds}/playlists?fields=created_time,description,id,name,thumbnail_120_url,thumbnail_240_url,thumbnail_360_url,thumbnail_480_url,videos_total&sort=changed&page=1&limit=100", HttpMethod.GET, null, DailymotionListPlayListDTO.class, urlVariables).getBody();
  }

  @Override
  public DailymotionListVideoDTO getDailymotionPlaylistInfos(String playlistId) {
    HashMap<String, Object> urlVariables = new HashMap<String, Object>();
    urlVariables.put("playlistId", playlistId);
    // Sorted by most recent, first page only, at most 100 videos per playlist.
    return restTemplate.exchange(RestClientProxy.dailymotionRootUrl() + "/playlist/{playlistId}/videos?fields=created_time,description,duration,id,thumbnail_120_url,thumbnail_240_url,thumbnail_360_url,thumbnail_480_url,title&sort=recent&page=1&limit=100", HttpMethod.GET, null, DailymotionListVideoDTO.class, urlVariables).getBody();
  }
}
