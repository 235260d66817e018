/*
 * The response holds its id and model, plus a results list that defaults to empty.
 */
package dev.belnetor.literllm.android

data class ModerationResponse(
    val id: String,
    val model: String,
    val results: List<ModerationResult> = emptyList(),
)
