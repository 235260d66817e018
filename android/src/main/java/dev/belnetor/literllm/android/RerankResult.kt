package dev.belnetor.literllm.android

/**
 * A single reranked result with index and relevance score.
 */
public data class RerankResult(
    val index: Int,

    val relevanceScore: Double,

    val document: RerankResultDocument? = null,
)
