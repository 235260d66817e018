/*
 * Maps batch states to lowercase wire strings for Jackson in both directions: toWire supplies the
 * string when writing and fromWire turns it back into a constant when reading.
 */
package dev.belnetor.literllm.android

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonValue

enum class BatchStatus {
    @JsonProperty("validating")
    VALIDATING,
    @JsonProperty("failed")
    FAILED,
    @JsonProperty("in_progress")
    IN_PROGRESS,
    @JsonProperty("finalizing")
    FINALIZING,
    @JsonProperty("completed")
    COMPLETED,
    @JsonProperty("expired")
    EXPIRED,
    @JsonProperty("cancelling")
    CANCELLING,
    @JsonProperty("cancelled")
    CANCELLED;

    /**
     * The when covers all eight constants as an expression, so adding a constant without a string
     * fails to compile.
     */
    @JsonValue
    fun toWire(): String = when (this) {
        VALIDATING -> "validating"
        FAILED -> "failed"
        IN_PROGRESS -> "in_progress"
        FINALIZING -> "finalizing"
        COMPLETED -> "completed"
        EXPIRED -> "expired"
        CANCELLING -> "cancelling"
        CANCELLED -> "cancelled"
    }

    companion object {
        /**
         * Matching is exact and case-sensitive: "Completed" throws IllegalArgumentException, as
         * does any unlisted string.
         */
        @JsonCreator
        @JvmStatic
        fun fromWire(value: String): BatchStatus = when (value) {
            "finalizing" -> FINALIZING
            "completed" -> COMPLETED
            "expired" -> EXPIRED
            "failed" -> FAILED
            "in_progress" -> IN_PROGRESS
            "validating" -> VALIDATING
            "cancelled" -> CANCELLED
            "cancelling" -> CANCELLING
            else -> throw IllegalArgumentException("Unknown BatchStatus value: $value")
        }
    }
}
