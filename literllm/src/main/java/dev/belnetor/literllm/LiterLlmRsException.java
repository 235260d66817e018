/*
 * Checked exception that carries a numeric error code: the message-and-cause constructor always
 * sets the code to -1, while the other stores the code it is given.
 */
package dev.belnetor.literllm;

/**
 * Unified error type for the liter-llm library.
 */
public class LiterLlmRsException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int code;

	public LiterLlmRsException(final int code, final String message) {
		super(message);
		this.code = code;
	}

	public LiterLlmRsException(final String message, final Throwable cause) {
		super(message, cause);
		this.code = -1;
	}

	public int getCode() {
		return code;
	}
}
