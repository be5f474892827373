/*
 * Jackson-bound page of Dailymotion playlists. Fields bind by name, except has_more, which maps to
 * the camelCase field; absent primitives keep the Java defaults (0 or false).
 */
package fr.zenberel.modules.video.core.rest.dto.dailymotionDTO;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class DailymotionListPlayListDTO {

    private List<DailymotionPlaylistDTO> list;

    private int page;

    private int limit;

    @JsonProperty(value = "has_more")
    private boolean hasMore;

    private boolean explicit;

    /**
     * May be null when the response has no list; DailymotionConverter treats that case as an empty
     * result.
     */
    @Nullable
    public List<DailymotionPlaylistDTO> getList() { return list; }

    public int getPage(){ return page; }

    public int getLimit() {
        return limit;
    }

    public boolean getHasMore() { return hasMore; }

    public boolean getExplicit() {
        return explicit;
    }

}
