/*
 * Reads assistant content by its JSON shape, not by a tag. The value is buffered as a tree. A
 * string becomes Text, and an array becomes Parts, with each element decoded through the
 * deserializer for AssistantPart. Any other shape, such as an object or a number, fails with
 * InvalidFormatException.
 */
package dev.belnetor.literllm.android

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.deser.std.StdDeserializer
import com.fasterxml.jackson.databind.exc.InvalidFormatException

/**
 * Shape-driven dispatch for [AssistantContent]:
 * - JSON string → [AssistantContent.Text]
 * - JSON array of content parts → [AssistantContent.Parts]
 */
internal class AssistantContentDeserializer : StdDeserializer<AssistantContent>(AssistantContent::class.java) {
    override fun deserialize(parser: JsonParser, ctx: DeserializationContext): AssistantContent {
        val node = parser.codec.readTree<JsonNode>(parser)
        return when {
            node.isTextual -> AssistantContent.Text(node.asText())
            node.isArray -> {
                // The element type is built at runtime because a List class literal loses its type
                // argument. Without it, Jackson would bind each element as an untyped map rather
                // than an AssistantPart.
                val listType = ctx.typeFactory.constructCollectionType(
                    MutableList::class.java,
                    AssistantPart::class.java,
                )
                AssistantContent.Parts(ctx.readTreeAsValue(node, listType))
            }
            else -> throw InvalidFormatException(
                parser,
                "Cannot deserialize AssistantContent: no matching variant for JSON shape",
                null,
                AssistantContent::class.java,
            )
        }
    }
}
