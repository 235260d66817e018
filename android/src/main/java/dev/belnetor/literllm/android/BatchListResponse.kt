/*
 * Holds a list of BatchObject values with optional paging markers, all defaulted.
 */
package dev.belnetor.literllm.android

data class BatchListResponse(
    val `object`: String = "",
    val data: List<BatchObject> = emptyList(),
    val hasMore: Boolean? = null,
    val firstId: String? = null,
    val lastId: String? = null
)
