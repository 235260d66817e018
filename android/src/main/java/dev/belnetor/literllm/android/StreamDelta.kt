package dev.belnetor.literllm.android

/** Delta content within a streaming choice. */
data class StreamDelta(
    val role: String? = null,
    val content: String? = null,
    val toolCalls: List<StreamToolCall>? = null,
    val functionCall: StreamFunctionCall? = null,
    val refusal: String? = null,
)
