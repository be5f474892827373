/*
 * Turns YouTube item DTOs into Playlist and Video models. Both list methods map items one-to-one
 * in input order. Playlists are built through a constructor and need a snippet and content
 * details. Videos are built empty and filled by setters, so they tolerate either part being
 * missing. getThumbnails is shared by both paths and adds only the sizes the response actually
 * contains.
 */
package fr.zenberel.modules.video.core.rest.converter;

import fr.zenberel.modules.video.core.model.Playlist;
import fr.zenberel.modules.video.core.model.Thumbnail;
import fr.zenberel.modules.video.core.model.Video;
import fr.zenberel.modules.video.core.rest.dto.youtubeDTO.YoutubeContentDetailsDTO;
import fr.zenberel.modules.video.core.rest.dto.youtubeDTO.YoutubeItemDTO;
import fr.zenberel.modules.video.core.rest.dto.youtubeDTO.YoutubeResourceIdDTO;
import fr.zenberel.modules.video.core.rest.dto.youtubeDTO.YoutubeSnippetDTO;
import fr.zenberel.modules.video.core.rest.dto.youtubeDTO.YoutubeThumbnailDTO;
import fr.zenberel.modules.video.core.rest.dto.youtubeDTO.YoutubeThumbnailsDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EBean;

@EBean
public class YoutubeConverter {

    /**
     * The input list must be non-null, because its size presizes the result; the output has the
     * same length and order.
     */
    public List<Playlist> playlistsFromDTO(List<YoutubeItemDTO> playlists){
        List<Playlist> result = new ArrayList<>(playlists.size());
        for(YoutubeItemDTO playlist : playlists){
            result.add(playlistFromDTO(playlist));
        }
        return result;
    }

    public List<Video> videosFromDTO(List<YoutubeItemDTO> videos){
        List<Video> result = new ArrayList<>(videos.size());
        for(YoutubeItemDTO video : videos){
            result.add(videoFromDTO(video));
        }
        return result;
    }

    /**
     * Unlike videoFromDTO, this path does not check for nulls, so the item needs both a snippet
     * and content details. The channel title goes into the third constructor slot, where the
     * Dailymotion converter passes a description.
     */
    private Playlist playlistFromDTO(YoutubeItemDTO item){
        YoutubeSnippetDTO snippetDTO = item.getSnippet();
        YoutubeThumbnailsDTO thumbnailsDTO = snippetDTO.getThumbnails();
        YoutubeContentDetailsDTO youtubeContentDetailsDTO = item.getContentDetails();

        // publishedAt passes through unchanged; no time conversion happens here, unlike the
        // Dailymotion path.
        return new Playlist(
                item.getId(),
                snippetDTO.getTitle(),
                snippetDTO.getChannelTitle(),
                snippetDTO.getPublishedAt(),
                getThumbnails(thumbnailsDTO),
                "youtube",
                youtubeContentDetailsDTO.getItemCount()
        );
    }

    /**
     * The item id is always set. When the snippet is absent, the title, description, date,
     * thumbnails and videoId stay at whatever the no-argument Video constructor leaves.
     */
    private Video videoFromDTO(YoutubeItemDTO item){
        Video video = new Video();
        video.setId(item.getId());
        YoutubeSnippetDTO snippetDTO = item.getSnippet();
        if(snippetDTO != null){
            YoutubeThumbnailsDTO thumbnailsDTO = snippetDTO.getThumbnails();
            YoutubeResourceIdDTO youtubeResourceIdDTO = snippetDTO.getResourceId();
            video.setTitle(snippetDTO.getTitle());
            video.setDescription(snippetDTO.getDescription());
            video.setPublishedDate(snippetDTO.getPublishedAt());
            video.setThumbnails(getThumbnails(thumbnailsDTO));
            // When a snippet is present, its resourceId must be non-null. The videoId taken from
            // it is kept separate from the item id set above.
            video.setVideoId(youtubeResourceIdDTO.getVideoId());
        }
        YoutubeContentDetailsDTO youtubeContentDetailsDTO = item.getContentDetails();
        if(youtubeContentDetailsDTO != null){
            // The duration is copied in whatever form the DTO holds; nothing is parsed here.
            video.setDuration(youtubeContentDetailsDTO.getDuration());
        }
        return video;
    }

    /**
     * Never returns null; a missing thumbnails block gives an empty map. Each quality is its own
     * key, so call order does not matter: a response with only default and high gives two entries.
     */
    private Map<Thumbnail.Quality, Thumbnail> getThumbnails(YoutubeThumbnailsDTO thumbnailsDTO){
        Map<Thumbnail.Quality, Thumbnail> result = new HashMap<>();
        if(thumbnailsDTO != null){
            addThumbnail(result, Thumbnail.Quality.MAX_RES, thumbnailsDTO.getMaxres());
            addThumbnail(result, Thumbnail.Quality.MEDIUM, thumbnailsDTO.getMedium());
            addThumbnail(result, Thumbnail.Quality.STANDARD, thumbnailsDTO.getStandard());
            addThumbnail(result, Thumbnail.Quality.DEFAULT_QUALITY, thumbnailsDTO.getDefaultRes());
            addThumbnail(result, Thumbnail.Quality.HIGH, thumbnailsDTO.getHigh());
        }
        return result;
    }

    /**
     * Absent sizes are skipped rather than stored, unlike the Dailymotion converter, which always
     * writes all five keys.
     */
    private void addThumbnail(Map<Thumbnail.Quality, Thumbnail> map, Thumbnail.Quality quality, YoutubeThumbnailDTO thumbnailDTO){
        if (thumbnailDTO != null){
            Thumbnail thumbnail = new Thumbnail(thumbnailDTO.getUrl(), thumbnailDTO.getWidth(), thumbnailDTO.getHeight());
            map.put(quality, thumbnail);
        }
    }
}
