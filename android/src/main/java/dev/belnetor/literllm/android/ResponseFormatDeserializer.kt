/*
 * Turns a tagged JSON object back into a ResponseFormat. The "type" field picks the subtype, and
 * for json_schema the other fields bind to JsonSchema through default bean deserialization.
 */
package dev.belnetor.literllm.android

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.deser.std.StdDeserializer
import com.fasterxml.jackson.databind.exc.InvalidFormatException
import com.fasterxml.jackson.databind.node.ObjectNode

internal class ResponseFormatDeserializer : StdDeserializer<ResponseFormat>(ResponseFormat::class.java) {
    override fun deserialize(parser: JsonParser, ctx: DeserializationContext): ResponseFormat {
        // A non-object input such as a bare string is a Jackson error, like an unknown tag.
        val node = parser.codec.readTree<JsonNode>(parser) as? ObjectNode
            ?: throw InvalidFormatException(parser, "ResponseFormat is not a JSON object", null, ResponseFormat::class.java)
        // A missing "type" gives null, which falls to the unknown-tag error below.
        val tag = node.get("type")?.asText()
        // Copies the tree so the tag can be removed without changing the parsed node, and
        // JsonSchema's bean binding then sees only its own fields, not "type" as an extra
        // property.
        val payload = node.deepCopy()
        payload.remove("type")
        return when (tag) {
            "text" -> ResponseFormat.Text
            "json_object" -> ResponseFormat.JsonObject
            "json_schema" -> ctx.readTreeAsValue(payload, ResponseFormat.JsonSchema::class.java)
            else -> throw InvalidFormatException(parser, "Unknown ResponseFormat tag", tag, ResponseFormat::class.java)
        }
    }
}
