/*
 * Maps three reasoning-effort levels to and from lowercase JSON strings. Jackson writes each
 * constant through toWire and reads a string back through fromWire.
 */
package dev.belnetor.literllm.android

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonValue

public enum class ReasoningEffort {
    @JsonProperty("low")
    LOW,

    @JsonProperty("medium")
    MEDIUM,

    @JsonProperty("high")
    HIGH,
    ;

    @JsonValue
    public fun toWire(): String = when (this) {
        LOW -> "low"
        MEDIUM -> "medium"
        HIGH -> "high"
    }

    public companion object {
        /**
         * Matching is exact and case-sensitive, so a value such as "High" throws
         * IllegalArgumentException instead of falling back to a default.
         */
        @JvmStatic
        @JsonCreator
        public fun fromWire(value: String): ReasoningEffort = when (value) {
            "low" -> LOW
            "medium" -> MEDIUM
            "high" -> HIGH
            else -> throw IllegalArgumentException("Unknown ReasoningEffort value: $value")
        }
    }
}
