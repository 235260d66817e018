/*
 * Chooses the UserContent variant from the shape of the JSON: a string becomes Text, an array
 * becomes Parts, and any other shape fails.
 */
package dev.belnetor.literllm.android

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.deser.std.StdDeserializer
import com.fasterxml.jackson.databind.exc.InvalidFormatException

/** Reads [UserContent] from either a JSON string or a JSON array of content parts. */
internal class UserContentDeserializer : StdDeserializer<UserContent>(UserContent::class.java) {
    override fun deserialize(parser: JsonParser, ctx: DeserializationContext): UserContent {
        // Reads the whole value as a tree first so its shape can be checked before a variant is
        // chosen.
        val node = parser.codec.readTree<JsonNode>(parser)
        if (node.isTextual) {
            return UserContent.Text(node.asText())
        }
        if (node.isArray) {
            // Builds List<ContentPart> as a full generic type, because List::class alone loses the
            // element type to erasure.
            val listType = ctx.typeFactory.constructCollectionType(List::class.java, ContentPart::class.java)
            return UserContent.Parts(ctx.readTreeAsValue<List<ContentPart>>(node, listType))
        }
        // Objects, numbers and booleans reach this line.
        throw InvalidFormatException(parser, "Cannot deserialize UserContent: no matching variant for JSON shape", null, UserContent::class.java)
    }
}
