/*
 * One reply choice; defaults give index 0, a default message, no finish reason.
 */
package dev.belnetor.literllm.android

data class Choice(
    val index: Int = 0,
    val message: AssistantMessage = AssistantMessage(),
    val finishReason: FinishReason? = null,
)
