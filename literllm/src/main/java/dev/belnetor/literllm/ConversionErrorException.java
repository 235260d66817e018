package dev.belnetor.literllm;

/**
 * Conversion or serialization error.
 */
public class ConversionErrorException extends LiterLlmRsException {
    /**
     * Kept fixed so Java serialization still accepts instances written earlier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new ConversionErrorException with the given detail message.
     *
     * @param message the detail message describing the error
     */
    public ConversionErrorException(final String message) {
        // Passes the fixed value 2 to the parent together with the message.
        super(2, message);
    }

    /**
     * Creates a new ConversionErrorException with a detail message and an underlying cause.
     *
     * @param message the detail message describing the error
     * @param cause the underlying cause of this exception
     */
    public ConversionErrorException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
