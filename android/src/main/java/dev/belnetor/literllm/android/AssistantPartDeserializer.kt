/*
 * Decodes one response part from a JSON object by its type tag. The object is read as a tree, the
 * tag is taken out, and the remaining fields are bound to the matching subclass. The subclasses
 * carry JsonDeserializer.None, so that binding uses default deserialization instead of calling
 * back into this class.
 */
package dev.belnetor.literllm.android

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.deser.std.StdDeserializer
import com.fasterxml.jackson.databind.exc.InvalidFormatException
import com.fasterxml.jackson.databind.node.ObjectNode

internal class AssistantPartDeserializer : StdDeserializer<AssistantPart>(AssistantPart::class.java) {
    override fun deserialize(parser: JsonParser, ctx: DeserializationContext): AssistantPart {
        val node = parser.codec.readTree<ObjectNode>(parser)
        val tag = node.get("type")?.asText()
        // The tag is removed from a copy, so it is not passed to the subclass as a field. A
        // missing tag gives null and reaches the error branch, so {"text":"hi"} fails.
        val payload = node.deepCopy().apply { remove("type") }
        return when (tag) {
            "text" -> ctx.readTreeAsValue(payload, AssistantPart.Text::class.java)
            "refusal" -> ctx.readTreeAsValue(payload, AssistantPart.Refusal::class.java)
            "output_image" -> ctx.readTreeAsValue(payload, AssistantPart.OutputImage::class.java)
            "output_audio" -> ctx.readTreeAsValue(payload, AssistantPart.OutputAudio::class.java)
            else -> throw InvalidFormatException(parser, "Unknown AssistantPart tag", tag, AssistantPart::class.java)
        }
    }
}
