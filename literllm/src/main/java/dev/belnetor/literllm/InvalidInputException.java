/*
 * Exception for invalid runtime input. The message-only constructor passes 1 and the message to
 * LiterLlmRsException, while the message-and-cause constructor passes no such number.
 */
package dev.belnetor.literllm;

/**
 * Invalid runtime input (negative budget, malformed URL, …)
 */
public class InvalidInputException extends LiterLlmRsException {
    private static final long serialVersionUID = 1L;

    public InvalidInputException(final String message) {
        super(1, message);
    }

    public InvalidInputException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
