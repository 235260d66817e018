/*
 * Reads a rerank document by first buffering the whole JSON value as a tree and then choosing a
 * variant. Strings become Text, objects are bound as Object, and any other shape fails.
 */
package dev.belnetor.literllm.android

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.deser.std.StdDeserializer
import com.fasterxml.jackson.databind.exc.InvalidFormatException

internal class RerankDocumentDeserializer : StdDeserializer<RerankDocument>(RerankDocument::class.java) {
    override fun deserialize(parser: JsonParser, ctx: DeserializationContext): RerankDocument {
        val node = parser.codec.readTree<JsonNode>(parser)
        if (node.isTextual) {
            return RerankDocument.Text(node.asText())
        }
        if (node.isObject) {
            // Object's own annotations switch off this deserializer, so binding it here does not
            // recurse.
            return ctx.readTreeAsValue(node, RerankDocument.Object::class.java)
        }
        // Numbers, booleans and arrays end here.
        throw InvalidFormatException(
            parser,
            "Cannot deserialize RerankDocument: no matching variant for JSON shape",
            null,
            RerankDocument::class.java,
        )
    }
}
