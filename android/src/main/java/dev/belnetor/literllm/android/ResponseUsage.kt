package dev.belnetor.literllm.android

/** Usage statistics from a Responses API response. */
data class ResponseUsage(
    val inputTokens: Long = 0,
    val outputTokens: Long = 0,
    val totalTokens: Long = 0,
)
