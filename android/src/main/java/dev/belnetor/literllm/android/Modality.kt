/*
 * Maps the three modalities to and from lowercase wire strings, through both the JsonProperty
 * names and the toWire/fromWire pair Jackson uses when writing and creating values.
 */
package dev.belnetor.literllm.android

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonValue

/**
 * Modality (JSON serializable).
 *
 * `text`, `audio`, `image`
 */
enum class Modality {
    @JsonProperty("text") TEXT,
    @JsonProperty("audio") AUDIO,
    @JsonProperty("image") IMAGE;

    /**
     * Must stay in step with fromWire and the JsonProperty names so a written value reads back as
     * the same constant.
     */
    @JsonValue
    fun toWire(): String = when (this) {
        TEXT -> "text"
        AUDIO -> "audio"
        IMAGE -> "image"
    }

    companion object {
        /**
         * Exact and case-sensitive, so "Text" or "" throws instead of returning null.
         */
        @JsonCreator
        @JvmStatic
        fun fromWire(value: String): Modality = when (value) {
            "text" -> TEXT
            "audio" -> AUDIO
            "image" -> IMAGE
            else -> throw IllegalArgumentException("Unknown Modality value: $value")
        }
    }
}
