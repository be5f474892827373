/*
 * A RestException subtype, so any code catching RestException also catches it; each constructor
 * only forwards its message and cause to RestException.
 */
package fr.zenberel.modules.common.rest.exception;

/**
 * An error the server reported itself through the envelope status.
 */
public class KnownRestException extends RestException {

    public KnownRestException() {
    }

    public KnownRestException(String detailMessage) {
        super(detailMessage);
    }

    public KnownRestException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public KnownRestException(Throwable throwable) {
        super(throwable);
    }

}
