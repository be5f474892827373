/*
 * Signals that the session has expired, as a KnownRestException subtype; each constructor hands
 * its optional message and cause to the matching superclass constructor.
 */
package fr.zenberel.modules.common.rest.exception;

public class SessionExpiredException extends KnownRestException {

    public SessionExpiredException() {
    }

    public SessionExpiredException(String detailMessage) {
        super(detailMessage);
    }

    public SessionExpiredException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SessionExpiredException(Throwable throwable) {
        super(throwable);
    }

}
