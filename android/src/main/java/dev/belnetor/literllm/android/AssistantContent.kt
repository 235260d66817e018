/*
 * Models assistant content as either a plain string or a list of typed parts. The Jackson
 * serializer and deserializer attached by annotation keep the JSON form untagged, as a string or
 * an array. text() flattens either form into one string.
 */
package dev.belnetor.literllm.android

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize

@JsonDeserialize(using = AssistantContentDeserializer::class)
@JsonSerialize(using = AssistantContentSerializer::class)
sealed class AssistantContent {

    data class Text(val value: String) : AssistantContent()
    data class Parts(val value: List<AssistantPart>) : AssistantContent()

    /** Concatenated text — the user-visible answer. */
    fun text(): String = when (this) {
        is Text -> value
        is Parts -> {
            // Only text-typed parts are appended, in list order and with no separator. For
            // example, [Text("Hi "), Refusal("no"), Text("there")] yields "Hi there", and an empty
            // list yields "".
            val sb = StringBuilder()
            for (part in value) {
                // Try to extract "text" from JsonNode (serialized polymorphic variants)
                // or Map<String, Any> (Kotlin deserialization)
                when (val p: Any = part) {
                    is AssistantPart.Text -> sb.append(p.text)
                    is JsonNode -> {
                        val typeNode = p.get("type")
                        // An element whose type is missing or not "text", or that has no text
                        // field, appends nothing.
                        if (typeNode?.asText() == "text") {
                            p.get("text")?.let { sb.append(it.asText()) }
                        }
                    }
                    is Map<*, *> -> {
                        @Suppress("UNCHECKED_CAST")
                        val partMap = p as? Map<String, Any?>
                        if (partMap != null && partMap["type"] == "text") {
                            (partMap["text"])?.let { sb.append(it.toString()) }
                        }
                    }
                }
            }
            sb.toString()
        }
    }
}
