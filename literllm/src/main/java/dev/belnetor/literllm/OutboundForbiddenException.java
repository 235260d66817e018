package dev.belnetor.literllm;

/** Thrown when an outbound request is forbidden. */
public class OutboundForbiddenException extends LiterLlmErrorException {
  /** Serialization version identifier. */
  private static final long serialVersionUID = 1L;

  /**
   * Create an exception with the given message.
   *
   * @param message detail message
   */
  public OutboundForbiddenException(final String message) {
    super(message);
  }

  /**
   * Create an exception with the given message and cause.
   *
   * @param message detail message
   * @param cause underlying cause
   */
  public OutboundForbiddenException(final String message, final Throwable cause) {
    // The cause is kept so callers can walk the underlying failure chain.
    super(message, cause);
  }
}
