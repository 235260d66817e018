/*
 * Models a rerank document as one of two variants. All Jackson reading and writing of the base
 * type goes through RerankDocumentSerializer and RerankDocumentDeserializer, which pick the
 * variant by JSON shape.
 */
package dev.belnetor.literllm.android

import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize

/**
 * A rerank document — either a plain string or an object with a `text` field.
 *
 * Untagged: deserialization picks the variant by the JSON shape.
 */
@JsonDeserialize(using = RerankDocumentDeserializer::class)
@JsonSerialize(using = RerankDocumentSerializer::class)
public sealed class RerankDocument {
    /**
     * Serializes as a bare JSON string, so Text("abc") becomes "abc" rather than an object.
     */
    public data class Text(
        val value: String,
    ) : RerankDocument()

    // Plain bean (de)serialization, so the custom sealed-class handlers are not re-entered.
    @JsonDeserialize(using = JsonDeserializer.None::class)
    @JsonSerialize(using = JsonSerializer.None::class)
    public data class Object(
        val text: String,
    ) : RerankDocument()
}
