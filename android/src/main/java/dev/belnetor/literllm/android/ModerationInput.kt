/*
 * Models moderation input that is a bare string or an array of strings in JSON, with no wrapper or
 * type tag. The custom deserializer reads the whole value once and picks the variant from its
 * shape. The serializer unwraps the variant and writes only its inner value, so the output keeps
 * the same two shapes that the deserializer accepts.
 */
package dev.belnetor.literllm.android

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import com.fasterxml.jackson.databind.deser.std.StdDeserializer
import com.fasterxml.jackson.databind.exc.InvalidFormatException
import com.fasterxml.jackson.databind.ser.std.StdSerializer

/** Input text(s) to moderate — a single string or an array of strings. */
@JsonDeserialize(using = ModerationInputDeserializer::class)
@JsonSerialize(using = ModerationInputSerializer::class)
sealed class ModerationInput {
    /**
     * Written as a bare JSON string, for example "hi".
     */
    data class Single(val value: String) : ModerationInput()
    /**
     * Written as a JSON array, for example ["a","b"]. An empty list gives [].
     */
    data class Multiple(val value: List<String>) : ModerationInput()
}

// Untagged-union custom Jackson serde for ModerationInput. Tries each variant in
// declaration order and returns the first that matches.
private class ModerationInputDeserializer :
    StdDeserializer<ModerationInput>(ModerationInput::class.java) {
    override fun deserialize(parser: JsonParser, ctx: DeserializationContext): ModerationInput {
        // Reading the full subtree first lets the code test the node's shape before it chooses a
        // variant, and it consumes the tokens of that value.
        val node = parser.codec.readTree<JsonNode>(parser)
        // Variant 0: Single(String)
        if (node.isTextual) {
            return ModerationInput.Single(node.asText())
        }
        // Variant 1: Multiple(List<String>)
        if (node.isArray) {
            // The List<String> type makes readTreeAsValue convert each element, so ["a","b"]
            // becomes Multiple(["a","b"]) and [] becomes Multiple of an empty list.
            val javaType = ctx.typeFactory.constructCollectionType(
                List::class.java,
                String::class.java
            )
            val list: List<String> = ctx.readTreeAsValue(node, javaType)
            return ModerationInput.Multiple(list)
        }
        // Numbers, booleans and objects reach this point because they are neither text nor an
        // array.
        throw InvalidFormatException(
            parser,
            "Cannot deserialize ModerationInput: no matching variant for JSON shape",
            null,
            ModerationInput::class.java
        )
    }
}

private class ModerationInputSerializer :
    StdSerializer<ModerationInput>(ModerationInput::class.java) {
    override fun serialize(
        value: ModerationInput,
        gen: JsonGenerator,
        provider: SerializerProvider,
    ) {
        // Reusing the generator's ObjectMapper keeps its settings. A fresh mapper with discovered
        // modules is used only when the codec is not an ObjectMapper.
        val mapper = (gen.codec as? ObjectMapper)
            ?: ObjectMapper().findAndRegisterModules()
        // This exhaustive when over the sealed class means a new variant needs a branch here and a
        // shape check in deserialize.
        when (value) {
            is ModerationInput.Single -> mapper.writeValue(gen, value.value)
            is ModerationInput.Multiple -> mapper.writeValue(gen, value.value)
        }
    }
}
