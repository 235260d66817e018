/*
 * Plain data holder: content and toolCallId default to empty strings, name to null.
 */
package dev.belnetor.literllm.android

data class ToolMessage(
    val content: String = "",
    val toolCallId: String = "",
    val name: String? = null,
)
