package dev.belnetor.literllm.android

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Chunks sharing the same index belong to one tool call; index defaults to 0 when absent.
 */
data class StreamToolCall(
    /** The index of this tool call in the array. */
    val index: Int = 0,
    /** Tool call ID (may be absent in continuation chunks). */
    val id: String? = null,
    @JsonProperty("type")
    val callType: ToolType? = null,
    /** Partial function call data. */
    val function: StreamFunctionCall? = null,
)
