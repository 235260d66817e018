/*
 * Turns a JSON object whose `role` field names the variant into the matching Message subclass. It
 * reads the whole object as a tree, takes the role text, drops it from a copy, and binds the
 * remaining fields to that variant's payload class.
 */
package dev.belnetor.literllm.android

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.deser.std.StdDeserializer
import com.fasterxml.jackson.databind.exc.InvalidFormatException
import com.fasterxml.jackson.databind.node.ObjectNode

/**
 * Deserialize a [Message] from its `role`-internally-tagged wire shape.
 *
 * Reads the payload into an [ObjectNode], peeks at `role`, strips it, and
 * re-binds the remaining fields into the matching variant via
 * [DeserializationContext.readTreeAsValue].
 */
internal class MessageDeserializer : StdDeserializer<Message>(Message::class.java) {
    override fun deserialize(parser: JsonParser, ctx: DeserializationContext): Message {
        val node = parser.codec.readTree<ObjectNode>(parser)
        // A missing `role` yields null, which reaches the else branch and throws; a non-string
        // role such as 5 becomes "5" and also throws.
        val tag = node.get("role")?.asText()
        // The copy leaves the parsed node untouched, and removing `role` binds the payload class
        // only from its own fields.
        val sub = node.deepCopy().apply {
            remove("role")
        }

        // Matching is exact and case-sensitive: {"role":"tool", ...rest} binds rest to
        // ToolMessage, while "Tool" throws InvalidFormatException.
        return when (tag) {
            "system" -> Message.System(ctx.readTreeAsValue(sub, SystemMessage::class.java))
            "user" -> Message.User(ctx.readTreeAsValue(sub, UserMessage::class.java))
            "assistant" -> Message.Assistant(ctx.readTreeAsValue(sub, AssistantMessage::class.java))
            "tool" -> Message.Tool(ctx.readTreeAsValue(sub, ToolMessage::class.java))
            "developer" -> Message.Developer(ctx.readTreeAsValue(sub, DeveloperMessage::class.java))
            "function" -> Message.Function(ctx.readTreeAsValue(sub, FunctionMessage::class.java))
            else -> throw InvalidFormatException(
                parser,
                "Unknown Message tag",
                tag,
                Message::class.java,
            )
        }
    }
}
