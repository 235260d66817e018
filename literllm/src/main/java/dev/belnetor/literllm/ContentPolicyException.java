package dev.belnetor.literllm;

public class ContentPolicyException extends LiterLlmErrorException {
    /**
     * Kept fixed so Java serialization still accepts instances written earlier. Change it only
     * when the serialized fields stop being compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new ContentPolicyException with the given detail message.
     *
     * @param message the detail message describing the error
     */
    public ContentPolicyException(final String message) {
        super(message);
    }

    /**
     * Creates a new ContentPolicyException with a detail message and an underlying cause.
     *
     * @param message the detail message describing the error
     * @param cause the underlying cause of this exception
     */
    public ContentPolicyException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
