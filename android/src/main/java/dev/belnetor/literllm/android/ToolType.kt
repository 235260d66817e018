/*
 * Maps the only tool type to and from the wire string "function".
 */
package dev.belnetor.literllm.android

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonValue

/** Tool/function type. */
enum class ToolType {
    @JsonProperty("function")
    FUNCTION;

    /**
     * Jackson serializes the enum through this string rather than its name.
     */
    @JsonValue
    fun toWire(): String = when (this) {
        FUNCTION -> "function"
    }

    companion object {
        /**
         * Jackson calls this when reading; any other string, including a different letter case,
         * throws.
         */
        @JvmStatic
        @JsonCreator
        fun fromWire(value: String): ToolType = when (value) {
            "function" -> FUNCTION
            else -> throw IllegalArgumentException("Unknown ToolType value: $value")
        }
    }
}
