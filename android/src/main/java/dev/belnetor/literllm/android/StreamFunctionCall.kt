package dev.belnetor.literllm.android

/**
 * One streamed fragment of a function call; either field may be absent in a given chunk.
 */
data class StreamFunctionCall(
    /** The name of the function being called. */
    val name: String? = null,
    /** Partial JSON fragment of the function arguments. */
    val arguments: String? = null,
)
