package dev.belnetor.literllm.android

import com.fasterxml.jackson.databind.annotation.JsonSerialize

/**
 * Request to rank documents by relevance to a query.
 */
public data class RerankRequest(
    val model: String = "",

    val query: String = "",

    @JsonSerialize(contentAs = RerankDocument::class)
    val documents: List<RerankDocument> = emptyList(),

    val topN: Int? = null,

    val returnDocuments: Boolean? = null,
)
