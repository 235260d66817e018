/*
 * Sealed set of response formats, written to JSON as one object whose "type" field names the
 * subtype, through the custom serializer and deserializer.
 */
package dev.belnetor.literllm.android

import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize

/**
 * Response format configuration for LLM requests.
 */
@JsonDeserialize(using = ResponseFormatDeserializer::class)
@JsonSerialize(using = ResponseFormatSerializer::class)
public sealed class ResponseFormat {
    public object Text : ResponseFormat()
    public object JsonObject : ResponseFormat()
    /**
     * Resets both to default bean handling so the custom classes can bind JsonSchema's fields
     * without calling back into themselves.
     */
    @JsonDeserialize(using = JsonDeserializer.None::class)
    @JsonSerialize(using = JsonSerializer.None::class)
    public data class JsonSchema(val jsonSchema: JsonSchemaFormat) : ResponseFormat()
}
