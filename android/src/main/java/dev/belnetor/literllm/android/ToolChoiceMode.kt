/*
 * Maps the three tool-choice modes to and from their lowercase wire strings; Jackson writes
 * through toWire and reads through fromWire.
 */
package dev.belnetor.literllm.android

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonValue

/** Controls whether and how the model invokes tools. */
enum class ToolChoiceMode {
    @JsonProperty("auto")
    AUTO,
    @JsonProperty("required")
    REQUIRED,
    @JsonProperty("none")
    NONE,
    ;

    /**
     * Must stay in step with fromWire and the JsonProperty names so that values round-trip.
     */
    @JsonValue
    fun toWire(): String = when (this) {
        AUTO -> "auto"
        REQUIRED -> "required"
        NONE -> "none"
    }

    companion object {
        /**
         * fromWire rejects any other string, including other casings, with
         * IllegalArgumentException.
         */
        @JvmStatic
        @JsonCreator
        fun fromWire(value: String): ToolChoiceMode = when (value) {
            "auto" -> AUTO
            "required" -> REQUIRED
            "none" -> NONE
            else -> throw IllegalArgumentException("Unknown ToolChoiceMode value: $value")
        }
    }
}
