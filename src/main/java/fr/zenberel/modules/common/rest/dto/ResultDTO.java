/*
 * Holder filled through its no-arg constructor and setters; until they run, status reads 0, which
 * the envelope counts as success, and data is null.
 */
package fr.zenberel.modules.common.rest.dto;

/**
 * The JSON envelope of every answer: status 0 means success, and data holds the payload.
 */
public class ResultDTO<T> {

    private int status;
    private T data;

    public ResultDTO() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
