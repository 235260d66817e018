/*
 * Writes AssistantContent with no wrapper or tag, so the output matches the shapes
 * AssistantContentDeserializer accepts: Text as a bare JSON string and Parts as an array.
 */
package dev.belnetor.literllm.android

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.ser.std.StdSerializer

/**
 * Untagged serializer for [AssistantContent] — writes the inner value directly.
 */
internal class AssistantContentSerializer : StdSerializer<AssistantContent>(AssistantContent::class.java) {
    override fun serialize(value: AssistantContent, gen: JsonGenerator, provider: SerializerProvider) {
        // A fresh mapper is used only when the generator's codec is not an ObjectMapper, and it
        // serves only the string case.
        val mapper = (gen.codec as? ObjectMapper)
            ?: ObjectMapper().findAndRegisterModules()
        when (value) {
            is AssistantContent.Text -> mapper.writeValue(gen, value.value)
            is AssistantContent.Parts -> {
                gen.writeStartArray()
                // The AssistantPart serializer is looked up once and reused for every element.
                val elemSer = provider.findValueSerializer(AssistantPart::class.java)
                for (part in value.value) {
                    elemSer.serialize(part, gen, provider)
                }
                gen.writeEndArray()
            }
        }
    }
}
