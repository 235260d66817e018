/*
 * Token counts default to zero; promptTokensDetails stays null unless it is supplied.
 */
package dev.belnetor.literllm.android

data class Usage(
    val promptTokens: Long = 0,
    val completionTokens: Long = 0,
    val totalTokens: Long = 0,
    val promptTokensDetails: PromptTokensDetails? = null,
)
