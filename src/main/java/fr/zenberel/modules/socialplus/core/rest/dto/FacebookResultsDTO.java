/*
 * data is null, not empty, when the JSON has no data key.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

import java.util.List;

/**
 * A Graph API list: {"data":[...]}.
 */
public class FacebookResultsDTO<T> {

    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
