package dev.belnetor.literllm.android

/** A list of models. */
data class ModelsListResponse(
    val `object`: String = "",
    val data: List<ModelObject> = emptyList(),
)
