package dev.belnetor.literllm.android

/**
 * Response from a rerank call.
 */
public data class RerankResponse(
    val id: String? = null,

    val results: List<RerankResult> = emptyList(),

    val meta: Any? = null,
)
