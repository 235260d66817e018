package dev.belnetor.literllm.android

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonValue

/**
 * Wire format for a streaming response.
 *
 * JSON discriminator: lowercase string.
 *
 * - `"sse"` — Server-Sent Events.
 * - `"aws_event_stream"` — AWS Event Stream binary protocol.
 */
enum class StreamFormat {
    @JsonProperty("sse")
    SSE,
    @JsonProperty("aws_event_stream")
    AWS_EVENT_STREAM,
    ;

    @JsonValue
    fun toWire(): String = when (this) {
        SSE -> "sse"
        AWS_EVENT_STREAM -> "aws_event_stream"
    }

    companion object {
        @JvmStatic
        @JsonCreator
        fun fromWire(value: String): StreamFormat = when (value) {
            "sse" -> SSE
            "aws_event_stream" -> AWS_EVENT_STREAM
            else -> throw IllegalArgumentException("Unknown StreamFormat value: $value")
        }
    }
}
