/*
 * Loads the playlists of a channel and the videos of a playlist, from YouTube through the backend
 * or directly from Dailymotion, and turns the response DTOs into Playlist and Video models. Each
 * method hands a loader to CacheManager under a key built from a per-kind format plus the id, with
 * strategy ASYNC_IF_NEEDED, so the list or the error reaches the caller through the callback
 * rather than a return value. An empty id yields an empty list without a network call. The four
 * collaborators are injected; VideoManager_ fills them.
 */
package fr.zenberel.modules.video.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.video.core.model.Playlist;
import fr.zenberel.modules.video.core.model.Video;
import fr.zenberel.modules.video.core.rest.RestClientProxy;
import fr.zenberel.modules.video.core.rest.converter.DailymotionConverter;
import fr.zenberel.modules.video.core.rest.converter.YoutubeConverter;
import fr.zenberel.modules.video.core.rest.dto.dailymotionDTO.DailymotionListPlayListDTO;
import fr.zenberel.modules.video.core.rest.dto.dailymotionDTO.DailymotionListVideoDTO;
import fr.zenberel.modules.video.core.rest.dto.youtubeDTO.YoutubeResultDTO;

import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class VideoManager extends AbstractManager {

    /**
     * Each kind of list has its own key prefix, so a YouTube channel and a Dailymotion channel
     * with the same id never share a cache entry; for example channel "abc" gives
     * "YoutubePlaylists_abc", and a null id gives "YoutubePlaylists_null".
     */
    private static final String CACHE_KEY_YOUTUBE_VIDEOS = "YoutubeVideos_%s";
    private static final String CACHE_KEY_YOUTUBE_PLAYLISTS = "YoutubePlaylists_%s";
    private static final String CACHE_KEY_DAILYMOTION_VIDEO = "DailymotionVideos_%s";
    private static final String CACHE_KEY_DAILYMOTION_PLAYLIST = "DailymotionPlaylist_%s";
    /**
     * Platform labels exposed for callers that compare a configured platform with these values.
     */
    public static final String PLATEFORME_LABEL_YOUTUBE = "youtube";
    public static final String PLATEFORME_LABEL_DAILYMOTION = "dailymotion";

    @Bean
    RestClientProxy restClient;

    @Bean
    YoutubeConverter youtubeConverter;

    @Bean
    DailymotionConverter dailymotionConverter;

    @Bean
    CacheManager cacheManager;

    /**
     * Get video channel infos
     * @param channelId
     * @param callback
     */
    public void retrieveYoutubeChannelInfos(final String channelId, CacheManager.CacheCallback<List<Playlist>> callback) {
        // Playlists of a YouTube channel, fetched through the backend route keyed by the
        // application id and converted from the result items.
        cacheManager.execute(String.format(CACHE_KEY_YOUTUBE_PLAYLISTS, channelId), CacheStrategy.ASYNC_IF_NEEDED, new CacheManager.AsyncExecutor<List<Playlist>>() {
            @Override
            public List<Playlist> execute() throws Exception {
                // The empty-id check sits inside the loader, so it only runs when CacheManager
                // decides to load; the empty list then goes back through the same callback path as
                // a fetched one.
                if(StringUtils.isEmpty(channelId)){
                    return Collections.emptyList();
                }else{
                    // A RestException from the proxy propagates out of execute, leaving
                    // CacheManager to deliver the failure to the callback.
                    YoutubeResultDTO youtubeResultDTO = restClient.getYoutubeChannelInfos(channelId);
                    return youtubeConverter.playlistsFromDTO(youtubeResultDTO.getItems());
                }
            }
        }, callback);
    }

    /**
     * Get video channel infos
     * @param channelId
     * @param callback
     */
    public void retrieveDailymotionChannelInfos(final String channelId, CacheManager.CacheCallback<List<Playlist>> callback) {
        // Dailymotion counterpart of the YouTube channel method; the whole list DTO is handed to
        // the converter rather than its items.
        cacheManager.execute(String.format(CACHE_KEY_DAILYMOTION_PLAYLIST, channelId), CacheStrategy.ASYNC_IF_NEEDED, new CacheManager.AsyncExecutor<List<Playlist>>() {
            @Override
            public List<Playlist> execute() throws Exception {
                if(StringUtils.isEmpty(channelId)){
                    return Collections.emptyList();
                }else{
                    DailymotionListPlayListDTO dailymotionListPlayListDTO = restClient.getDailymotionChannelInfos(channelId);
                    return dailymotionConverter.fromListPlaylistDTO(dailymotionListPlayListDTO);
                }
            }
        }, callback);
    }

    /**
     * Get playlist infos
     * @param playlistId
     * @param callback
     */
    public void retrieveYoutubePlaylistInfos(final String playlistId, CacheManager.CacheCallback<List<Video>> callback) {
        // Videos of a YouTube playlist; note the key prefix is YoutubeVideos even though the
        // argument is a playlist id.
        cacheManager.execute(String.format(CACHE_KEY_YOUTUBE_VIDEOS, playlistId), CacheStrategy.ASYNC_IF_NEEDED, new CacheManager.AsyncExecutor<List<Video>>() {
            @Override
            public List<Video> execute() throws Exception {
                if(StringUtils.isEmpty(playlistId)){
                    return Collections.emptyList();
                }else{
                    YoutubeResultDTO youtubeResultDTO = restClient.getYoutubePlaylistInfos(playlistId);
                    return youtubeConverter.videosFromDTO(youtubeResultDTO.getItems());
                }
            }
        }, callback);
    }

    /**
     * Get playlist infos
     * @param playlistId
     * @param callback
     */
    public void retrieveDailymotionPlaylistInfos(final String playlistId, CacheManager.CacheCallback<List<Video>> callback) {
        // Videos of a Dailymotion playlist, capped by the request itself at one page of 100.
        cacheManager.execute(String.format(CACHE_KEY_DAILYMOTION_VIDEO, playlistId), CacheStrategy.ASYNC_IF_NEEDED, new CacheManager.AsyncExecutor<List<Video>>() {
            @Override
            public List<Video> execute() throws Exception {
                if(StringUtils.isEmpty(playlistId)){
                    return Collections.emptyList();
                }else{
                    DailymotionListVideoDTO dailymotionListVideoDTO = restClient.getDailymotionPlaylistInfos(playlistId);
                    return dailymotionConverter.fromListVideoDTO(dailymotionListVideoDTO);
                }
            }
        }, callback);
    }
}
