/*
 * Every field has a default of zero or an empty string, so it can be built without arguments.
 */
package dev.belnetor.literllm.android

data class TranscriptionSegment(
    val id: Int = 0,
    val start: Double = 0.0,
    val end: Double = 0.0,
    val text: String = "",
)
