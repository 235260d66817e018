package dev.belnetor.literllm.android

import com.fasterxml.jackson.databind.annotation.JsonSerialize

/**
 * An assistant response message.
 */
data class AssistantMessage(
    @field:JsonSerialize(`as` = AssistantContent::class)
    val content: AssistantContent? = null,
    val name: String? = null,
    val toolCalls: List<ToolCall>? = null,
    val refusal: String? = null,
    val functionCall: FunctionCall? = null,
) {
    // The accessors below are not available on this platform and always throw.
    fun text(): String? =
        throw UnsupportedOperationException("text is not yet bridged via JNI; reconstruct via Builder.")

    /**
     * The refusal property above still holds the deserialized value. Only this accessor throws.
     */
    fun refusalText(): String? =
        throw UnsupportedOperationException("refusalText is not yet bridged via JNI; reconstruct via Builder.")

    /**
     * Image and audio parts stay reachable through content when it is Parts.
     */
    fun outputImages(): List<ImageUrl> =
        throw UnsupportedOperationException("outputImages is not yet bridged via JNI; reconstruct via Builder.")

    fun outputAudio(): List<AudioContent> =
        throw UnsupportedOperationException("outputAudio is not yet bridged via JNI; reconstruct via Builder.")
}
