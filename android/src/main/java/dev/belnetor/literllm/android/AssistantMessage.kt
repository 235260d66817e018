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
    /** The content's text as [AssistantContent.text] gives it; null without content. */
    fun text(): String? = content?.text()

    /** The refusal property's value. */
    fun refusalText(): String? = refusal

    /** The image URLs of the OutputImage parts when the content is Parts, else an empty list. */
    fun outputImages(): List<ImageUrl> =
        (content as? AssistantContent.Parts)?.value.orEmpty().filterIsInstance<AssistantPart.OutputImage>().map { it.imageUrl }

    /** The audio of the OutputAudio parts when the content is Parts, else an empty list. */
    fun outputAudio(): List<AudioContent> =
        (content as? AssistantContent.Parts)?.value.orEmpty().filterIsInstance<AssistantPart.OutputAudio>().map { it.audio }
}
