/*
 * Maps the three circuit states to and from their JSON strings, writing PascalCase and reading
 * PascalCase or lowercase.
 */
package dev.belnetor.literllm.android

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonValue

enum class CircuitState {
    /**
     * Each annotated name matches the string toWire writes, so changing one without the other
     * makes the two disagree.
     */
    @JsonProperty("Closed")
    CLOSED,

    @JsonProperty("Open")
    OPEN,

    @JsonProperty("HalfOpen")
    HALF_OPEN,
    ;

    /**
     * Always writes the PascalCase form, which fromWire reads back.
     */
    @JsonValue
    fun toWire(): String =
        when (this) {
            CLOSED -> "Closed"
            OPEN -> "Open"
            HALF_OPEN -> "HalfOpen"
        }

    companion object {
        /**
         * Accepts only exact PascalCase or all-lowercase; "CLOSED" or "half_open" throw.
         */
        @JsonCreator
        @JvmStatic
        fun fromWire(value: String): CircuitState =
            when (value) {
                "Closed", "closed" -> CLOSED
                "Open", "open" -> OPEN
                "HalfOpen", "halfopen" -> HALF_OPEN
                else -> throw IllegalArgumentException("Unknown CircuitState value: $value")
            }
    }
}
