/*
 * Holds a model and query, plus optional result cap, domain list and country.
 */
package dev.belnetor.literllm.android

data class SearchRequest(
    val model: String = "",
    val query: String = "",
    val maxResults: Int? = null,
    val searchDomainFilter: List<String>? = null,
    val country: String? = null,
)
