package dev.belnetor.literllm.android

/** A single model in the list response. */
data class ModelObject(
    val id: String = "",
    val `object`: String = "",
    val created: Long = 0,
    val ownedBy: String = "",
)
