/*
 * Transcription result: text defaults to empty, and the other fields may stay null.
 */
package dev.belnetor.literllm.android

data class TranscriptionResponse(
    val text: String = "",
    val language: String? = null,
    val duration: Double? = null,
    val segments: List<TranscriptionSegment>? = null,
)
