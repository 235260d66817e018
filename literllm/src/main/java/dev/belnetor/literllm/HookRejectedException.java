/*
 * Checked exception raised when a hook rejects a request. Both constructors use base constructors
 * that set the status code to 0, the transient flag to false and the error type to empty.
 */
package dev.belnetor.literllm;

/**
 * Hook rejected the request
 */
public class HookRejectedException extends LiterLlmErrorException {
    private static final long serialVersionUID = 1L;

    public HookRejectedException(final String message) {
        super(message);
    }

    public HookRejectedException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
