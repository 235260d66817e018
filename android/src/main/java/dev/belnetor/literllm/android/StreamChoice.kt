package dev.belnetor.literllm.android

/** A single choice within a streaming chunk. */
data class StreamChoice(
    val index: Int = 0,
    val delta: StreamDelta = StreamDelta(),
    val finishReason: FinishReason? = null,
)
