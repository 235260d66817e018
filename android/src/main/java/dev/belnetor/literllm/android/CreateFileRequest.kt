package dev.belnetor.literllm.android

/** Request to upload a file. */
data class CreateFileRequest(
    val file: String = "",
    val purpose: FilePurpose = FilePurpose.ASSISTANTS,
    val filename: String? = null,
)
