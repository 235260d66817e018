/*
 * Reads a ToolChoice by buffering the JSON into a tree and trying each variant in turn, Mode
 * first, then Specific. A variant whose conversion raises a mismatched-input or unknown-property
 * error is skipped. If neither variant matches, an InvalidFormatException is thrown.
 */
package dev.belnetor.literllm.android

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.deser.std.StdDeserializer
import com.fasterxml.jackson.databind.exc.InvalidFormatException
import com.fasterxml.jackson.databind.exc.MismatchedInputException
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException

internal class ToolChoiceDeserializer : StdDeserializer<ToolChoice>(ToolChoice::class.java) {
    override fun deserialize(parser: JsonParser, ctx: DeserializationContext): ToolChoice {
        // The tree is read once so that both attempts can convert the same node, since the parser
        // itself cannot be rewound.
        val node = parser.codec.readTree<JsonNode>(parser)

        // Try Mode
        try {
            // A string node such as "auto" resolves here through ToolChoiceMode.fromWire.
            return ToolChoice.Mode(ctx.readTreeAsValue(node, ToolChoiceMode::class.java))
        } catch (_: MismatchedInputException) {
            /* fall through to next variant */
        } catch (_: UnrecognizedPropertyException) {
            /* fall through */
        }
        // Try Specific
        try {
            return ToolChoice.Specific(ctx.readTreeAsValue(node, SpecificToolChoice::class.java))
        } catch (_: MismatchedInputException) {
            /* fall through to next variant */
        } catch (_: UnrecognizedPropertyException) {
            /* fall through */
        }
        throw InvalidFormatException(
            parser,
            "Cannot deserialize ToolChoice: no matching variant for JSON shape",
            null,
            ToolChoice::class.java
        )
    }
}
