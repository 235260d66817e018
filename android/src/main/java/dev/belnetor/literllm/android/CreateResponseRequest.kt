package dev.belnetor.literllm.android

/** Request to create a response. */
data class CreateResponseRequest(
    val model: String = "",
    val input: Any,
    val instructions: String? = null,
    val tools: List<ResponseTool>? = null,
    val temperature: Double? = null,
    val maxOutputTokens: Long? = null,
    val metadata: Any? = null,
)
