/*
 * Reads a ContentPart from JSON by its "type" tag. The object is copied without the tag and handed
 * to the matching variant class. That class's None deserializer maps the remaining fields
 * directly, so this class is not re-entered.
 */
package dev.belnetor.literllm.android

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.deser.std.StdDeserializer
import com.fasterxml.jackson.databind.exc.InvalidFormatException
import com.fasterxml.jackson.databind.node.ObjectNode

internal class ContentPartDeserializer : StdDeserializer<ContentPart>(ContentPart::class.java) {
    override fun deserialize(parser: JsonParser, ctx: DeserializationContext): ContentPart {
        // A part that is not a JSON object is a Jackson error, like an unknown tag.
        val node = parser.codec.readTree<JsonNode>(parser) as? ObjectNode
            ?: throw InvalidFormatException(parser, "ContentPart is not a JSON object", null, ContentPart::class.java)
        // A missing "type" key leaves tag null, which no branch matches, so it reaches the
        // unknown-tag error.
        val tag = node.get("type")?.asText()
        // Copy node and remove discriminator field before delegating to field-based deserializer
        val contentNode = node.deepCopy()
        // Stripped so the variant sees only its own fields; the original node is left intact.
        contentNode.remove("type")
        return when (tag) {
            "text" -> ctx.readTreeAsValue(contentNode, ContentPart.Text::class.java)
            "image_url" -> ctx.readTreeAsValue(contentNode, ContentPart.ImageUrl::class.java)
            "document" -> ctx.readTreeAsValue(contentNode, ContentPart.Document::class.java)
            "input_audio" -> ctx.readTreeAsValue(contentNode, ContentPart.InputAudio::class.java)
            else -> throw InvalidFormatException(parser, "Unknown ContentPart tag", tag, ContentPart::class.java)
        }
    }
}
