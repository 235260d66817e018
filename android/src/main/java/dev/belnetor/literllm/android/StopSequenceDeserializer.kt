/*
 * Turns a JSON string into a Single stop sequence and a JSON array into Multiple; any other shape,
 * such as a number or object, raises InvalidFormatException.
 */
package dev.belnetor.literllm.android

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.deser.std.StdDeserializer
import com.fasterxml.jackson.databind.exc.InvalidFormatException

/** Custom deserializer that reads raw JSON (string or array). */
internal class StopSequenceDeserializer : StdDeserializer<StopSequence>(StopSequence::class.java) {
    override fun deserialize(parser: JsonParser, ctx: DeserializationContext): StopSequence {
        // Reads the whole value as a tree first, so its shape can be checked before a variant is
        // chosen.
        val node: JsonNode = parser.codec.readTree(parser)
        return when {
            node.isTextual -> StopSequence.Single(node.asText())
            node.isArray -> {
                // Builds the List<String> type at runtime, because the element type is erased and
                // cannot come from List::class alone.
                val listType = ctx.typeFactory.constructCollectionType(List::class.java, String::class.java)
                val list: List<String> = ctx.readTreeAsValue(node, listType)
                StopSequence.Multiple(list)
            }
            else -> throw InvalidFormatException(
                parser,
                "Cannot deserialize StopSequence: no matching variant for JSON shape",
                null,
                StopSequence::class.java,
            )
        }
    }
}
