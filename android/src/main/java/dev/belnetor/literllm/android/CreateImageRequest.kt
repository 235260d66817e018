package dev.belnetor.literllm.android

/** Request to create an image. */
data class CreateImageRequest(
    val prompt: String = "",
    val model: String? = null,
    val n: Int? = null,
    val size: String? = null,
    val quality: String? = null,
    val style: String? = null,
    val responseFormat: String? = null,
    val user: String? = null,
)
