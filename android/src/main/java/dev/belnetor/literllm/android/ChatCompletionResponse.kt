/*
 * Models one chat completion reply; every field has a default, so any can be omitted when
 * constructing it.
 */
package dev.belnetor.literllm.android

data class ChatCompletionResponse(
    val id: String = "",
    val `object`: String = "",
    val created: Long = 0L,
    val model: String = "",
    val choices: List<Choice> = emptyList(),
    val usage: Usage? = null,
    val systemFingerprint: String? = null,
    val serviceTier: String? = null,
)
