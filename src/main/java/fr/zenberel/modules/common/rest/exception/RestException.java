/*
 * A checked exception whose four constructors pass message and cause to Exception unchanged, so
 * callers must catch or declare it.
 */
package fr.zenberel.modules.common.rest.exception;

/**
 * A failed REST call; the message is meant for the user.
 */
public class RestException extends Exception {

    public RestException() {
    }

    public RestException(String detailMessage) {
        super(detailMessage);
    }

    public RestException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public RestException(Throwable throwable) {
        super(throwable);
    }

}
