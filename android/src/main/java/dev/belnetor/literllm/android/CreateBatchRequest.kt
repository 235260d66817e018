package dev.belnetor.literllm.android

/** Request to create a batch. */
data class CreateBatchRequest(
    val inputFileId: String = "",
    val endpoint: String = "",
    val completionWindow: String = "",
    val metadata: Any? = null,
)
