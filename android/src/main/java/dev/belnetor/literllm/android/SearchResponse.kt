/*
 * Pairs search results, empty by default, with a model name that callers must supply.
 */
package dev.belnetor.literllm.android

data class SearchResponse(
    val results: List<SearchResult> = emptyList(),
    val model: String,
)
