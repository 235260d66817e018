package dev.belnetor.literllm.android

/**
 * Individual search result.
 *
 * Field declaration order is load-bearing — it determines positional construction
 * AND the `componentN()` mapping used by destructuring (`val (a, b, _) = result`).
 */
data class SearchResult(
    val title: String,
    val url: String,
    val snippet: String,
    val date: String? = null,
)
