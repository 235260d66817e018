package dev.belnetor.literllm.android

/** OpenAI Responses API response object. */
data class ResponseObject(
    val id: String = "",
    val `object`: String = "",
    val createdAt: Long = 0,
    val model: String = "",
    val status: String = "",
    val output: List<ResponseOutputItem> = emptyList(),
    val usage: ResponseUsage? = null,
    val error: Any? = null,
)
