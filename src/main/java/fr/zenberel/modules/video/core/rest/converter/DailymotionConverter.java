/*
 * Turns Dailymotion list responses into the app's Playlist and Video models. Each public list
 * method walks the response's item list and hands every item to a private per-item converter. The
 * per-item converter turns the second-based creation time (and, for videos, the duration) into
 * Joda types by scaling to milliseconds. It then fills a new thumbnail map with five quality
 * entries built from four fixed-size URLs. The class holds no fields, so calls share no state and
 * can come in any order.
 */
package fr.zenberel.modules.video.core.rest.converter;

import fr.zenberel.modules.video.core.model.Playlist;
import fr.zenberel.modules.video.core.model.Thumbnail;
import fr.zenberel.modules.video.core.model.Video;
import fr.zenberel.modules.video.core.rest.dto.dailymotionDTO.DailymotionListPlayListDTO;
import fr.zenberel.modules.video.core.rest.dto.dailymotionDTO.DailymotionListVideoDTO;
import fr.zenberel.modules.video.core.rest.dto.dailymotionDTO.DailymotionPlaylistDTO;
import fr.zenberel.modules.video.core.rest.dto.dailymotionDTO.DailymotionVideoDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.joda.time.DateTime;
import org.joda.time.Period;

@EBean
public class DailymotionConverter {

    public List<Playlist> fromListPlaylistDTO(DailymotionListPlayListDTO dailymotionPlaylists) {
        List<Playlist> playlists = new ArrayList<>();
        if (dailymotionPlaylists.getList() != null) {
            for(DailymotionPlaylistDTO dailymotionPlaylist : dailymotionPlaylists.getList()){
                playlists.add(fromPlaylistDTO(dailymotionPlaylist));
            }
        }
        return playlists;
    }

    private Playlist fromPlaylistDTO(DailymotionPlaylistDTO dailymotionPlaylist) {
        // Creation time arrives in seconds and DateTime takes milliseconds, so 1,400,000,000 s
        // becomes 1,400,000,000,000 ms; the 1000L keeps the product in long. A missing
        // created_time reads as 0 and gives the epoch.
        Playlist playlist = new Playlist(
                dailymotionPlaylist.getId(),
                dailymotionPlaylist.getName(),
                dailymotionPlaylist.getDescription(),
                new DateTime(dailymotionPlaylist.getCreatedTime()*1000L),
                new HashMap<Thumbnail.Quality, Thumbnail>(),
                "dailymotion",
                dailymotionPlaylist.getVideosCount());

        // Set thumbnails
        playlist.getThumbnails().put(Thumbnail.Quality.HIGH, fromThumbnailDTO(dailymotionPlaylist.getThumbnail480Url(), 480, 480));
        // MAX_RES reuses the 480 URL, so HIGH and MAX_RES hold equal thumbnails. Width and height
        // both come from the size in the field name and are not read from the response.
        playlist.getThumbnails().put(Thumbnail.Quality.MAX_RES, fromThumbnailDTO(dailymotionPlaylist.getThumbnail480Url(), 480, 480));
        // No URL is checked, so a null URL still yields a stored Thumbnail with a null url and the
        // map always has all five keys.
        playlist.getThumbnails().put(Thumbnail.Quality.DEFAULT_QUALITY, fromThumbnailDTO(dailymotionPlaylist.getThumbnail360Url(), 360, 360));
        playlist.getThumbnails().put(Thumbnail.Quality.MEDIUM, fromThumbnailDTO(dailymotionPlaylist.getThumbnail240Url(), 240, 240));
        playlist.getThumbnails().put(Thumbnail.Quality.STANDARD, fromThumbnailDTO(dailymotionPlaylist.getThumbnail120Url(), 120, 120));
        return playlist;
    }

    /**
     * Same contract as fromListPlaylistDTO: a null item list gives an empty list, and order is
     * kept.
     */
    public List<Video> fromListVideoDTO(DailymotionListVideoDTO dailymotionVideos) {
        List<Video> videos = new ArrayList<>();
        if (dailymotionVideos.getList() != null) {
            for(DailymotionVideoDTO dailymotionVideo : dailymotionVideos.getList()){
                videos.add(fromVideoDTO(dailymotionVideo));
            }
        }
        return videos;
    }

    private Video fromVideoDTO(DailymotionVideoDTO dailymotionVideo) {
        // Duration is in seconds; for example, 90 becomes 90,000 ms, which Period splits into 1
        // minute 30 seconds.
        Period period = new Period(dailymotionVideo.getDuration()*1000L);
        DateTime publishedAt = new DateTime(dailymotionVideo.getCreatedTime()*1000L);
        // The single Dailymotion id fills both the id and the video-id arguments, because the
        // response carries only one identifier.
        Video video = new Video(
                dailymotionVideo.getId(),
                dailymotionVideo.getName(),
                dailymotionVideo.getDescription(),
                publishedAt,
                new HashMap<Thumbnail.Quality, Thumbnail>(),
                "dailymotion",
                dailymotionVideo.getId(),
                period
        );

        // Set thumbnails
        video.getThumbnails().put(Thumbnail.Quality.HIGH, fromThumbnailDTO(dailymotionVideo.getThumbnail480Url(), 480, 480));
        video.getThumbnails().put(Thumbnail.Quality.MAX_RES, fromThumbnailDTO(dailymotionVideo.getThumbnail480Url(), 480, 480));
        video.getThumbnails().put(Thumbnail.Quality.DEFAULT_QUALITY, fromThumbnailDTO(dailymotionVideo.getThumbnail360Url(), 360, 360));
        video.getThumbnails().put(Thumbnail.Quality.MEDIUM, fromThumbnailDTO(dailymotionVideo.getThumbnail240Url(), 240, 240));
        video.getThumbnails().put(Thumbnail.Quality.STANDARD, fromThumbnailDTO(dailymotionVideo.getThumbnail120Url(), 120, 120));
        return video;
    }

    /**
     * Plain wrapper so that all five thumbnail lines build their entries the same way.
     */
    private Thumbnail fromThumbnailDTO(String url, int width, int height) {
        return new Thumbnail(url, width, height);
    }
}
