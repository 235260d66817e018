/*
 * Signals that the configured provider does not support the requested endpoint; both constructors
 * only forward to LiterLlmErrorException.
 */
package dev.belnetor.literllm;

/**
 * The endpoint is not supported by the configured provider.
 */
public class EndpointNotSupportedException extends LiterLlmErrorException {
    public EndpointNotSupportedException(final String message) { super(message); }
    public EndpointNotSupportedException(final String message, final Throwable cause) { super(message, cause); }
}
