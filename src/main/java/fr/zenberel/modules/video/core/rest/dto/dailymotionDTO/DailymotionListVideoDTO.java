/*
 * Jackson-bound page of Dailymotion videos, with the same paging fields as the playlist page.
 * has_more is renamed to match its field, and absent primitives stay 0 or false.
 */
package fr.zenberel.modules.video.core.rest.dto.dailymotionDTO;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class DailymotionListVideoDTO {

    private int page;

    private int limit;

    private boolean explicit;

    @JsonProperty(value = "has_more")
    private boolean hasMore;

    private List<DailymotionVideoDTO>  list;

    public int getPage(){ return page; }

    public int getLimit() { return limit; }

    public boolean getExplicit() { return explicit; }

    public boolean getHasMore() { return hasMore; }

    /**
     * Null when the response omits the list; fromListVideoDTO then returns an empty list.
     */
    @Nullable
    public List<DailymotionVideoDTO> getList() {
        return list;
    }

}
