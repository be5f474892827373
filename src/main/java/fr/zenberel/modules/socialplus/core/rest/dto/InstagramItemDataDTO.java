/*
 * count is the total and can exceed data.size(), since data holds only the first entries.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

import java.util.List;

/**
 * An Instagram count with the first entries: {"count":n,"data":[...]}.
 */
public class InstagramItemDataDTO<T> {

    private int count;

    private List<T> data;

    public int getCount() {
        return count;
    }

    public List<T> getData() {
        return data;
    }
}
