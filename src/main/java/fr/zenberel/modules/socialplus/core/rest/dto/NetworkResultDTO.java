/*
 * getData returns null when the inner data key is missing.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

/**
 * The network's own envelope inside ResultDTO.data (Instagram's {"data":...}).
 */
public class NetworkResultDTO<T> {

    private T data;

    public T getData() {
        return data;
    }
}
