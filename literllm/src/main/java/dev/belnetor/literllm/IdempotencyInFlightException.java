package dev.belnetor.literllm;

/**
 * An idempotent request was already accepted; the cached result is not yet
 * available.
 */
public class IdempotencyInFlightException extends LiterLlmErrorException {
    private static final long serialVersionUID = 1L;

    /**
     * Only the message and cause are set. Status code, transient flag and error type keep the
     * base-class defaults.
     */
    public IdempotencyInFlightException(final String message) {
        super(message);
    }

    public IdempotencyInFlightException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
