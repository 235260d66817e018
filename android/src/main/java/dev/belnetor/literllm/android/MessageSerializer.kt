package dev.belnetor.literllm.android

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.databind.ser.std.StdSerializer

/**
 * Serialize the [Message] sealed class as `{"role": <variant>, ...variant fields}`.
 *
 * Each variant subclass is serialized via the receiving JsonGenerator's codec, then
 * the `role` discriminator is appended as a JSON-string node.
 */
internal class MessageSerializer : StdSerializer<Message>(Message::class.java) {
    override fun serialize(value: Message, gen: JsonGenerator, provider: SerializerProvider) {
        // When the generator has no ObjectMapper codec, a fresh mapper with discovered modules is
        // used, so settings of the calling mapper do not apply.
        val mapper = (gen.codec as? ObjectMapper)
            ?: ObjectMapper().findAndRegisterModules()
        // The `when` is exhaustive over the sealed class, so adding a variant forces a new branch
        // here.
        val tree: ObjectNode = when (value) {
            is Message.System -> mapper.valueToTree<ObjectNode>(value.message).also { it.put("role", "system") }
            is Message.User -> mapper.valueToTree<ObjectNode>(value.message).also { it.put("role", "user") }
            is Message.Assistant -> mapper.valueToTree<ObjectNode>(value.message).also { it.put("role", "assistant") }
            is Message.Tool -> mapper.valueToTree<ObjectNode>(value.message).also { it.put("role", "tool") }
            is Message.Developer -> mapper.valueToTree<ObjectNode>(value.message).also { it.put("role", "developer") }
            is Message.Function -> mapper.valueToTree<ObjectNode>(value.message).also { it.put("role", "function") }
        }
        // `put` runs after the payload fields, so `role` overwrites any payload field of that name
        // and is written last.
        mapper.writeTree(gen, tree)
    }
}
