package dev.belnetor.literllm;

/**
 * General LLM client error
 */
public class LiterLlmErrorException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * 0 means no status code and an empty string means no type. Only the four-argument constructor
     * sets these three fields.
     */
    private final int statusCode;
    private final boolean isTransientFlag;
    private final String errorType;

    /** Construct with just a message. */
    public LiterLlmErrorException(final String message) {
        super(message);
        this.statusCode = 0;
        this.isTransientFlag = false;
        this.errorType = "";
    }

    /** Construct with a message and a cause only. */
    public LiterLlmErrorException(final String message, final Throwable cause) {
        super(message, cause);
        this.statusCode = 0;
        this.isTransientFlag = false;
        this.errorType = "";
    }

    /** Construct with full error metadata. */
    public LiterLlmErrorException(final String message, final int statusCode,
            final boolean isTransient, final String errorType) {
        // This constructor takes no cause, so full metadata and a cause cannot be combined on one
        // instance.
        super(message);
        this.statusCode = statusCode;
        this.isTransientFlag = isTransient;
        this.errorType = errorType;
    }

    /** HTTP status code that triggered the error (0 if not applicable). */
    public int getStatusCode() {
        return statusCode;
    }

    /** Whether the error is transient. */
    public boolean isTransient() {
        // Stays false unless the four-argument constructor set it. The subclasses shown here build
        // from a message alone and always report false.
        return isTransientFlag;
    }

    /** Error classification (empty if not set). */
    public String getErrorType() {
        return errorType;
    }
}
