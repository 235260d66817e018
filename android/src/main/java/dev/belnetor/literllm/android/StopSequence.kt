package dev.belnetor.literllm.android

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize

/**
 * A stop sequence — either a single string or multiple strings.
 *
 * Custom Jackson serializer/deserializer preserves the untagged (un-wrapped) JSON form.
 */
@JsonSerialize(using = StopSequenceSerializer::class)
@JsonDeserialize(using = StopSequenceDeserializer::class)
sealed class StopSequence {
    /** A single stop string. */
    data class Single(val value: String) : StopSequence()

    /** Multiple stop strings. */
    data class Multiple(val value: List<String>) : StopSequence()
}
