/*
 * Writes a UserContent value as JSON by branching on its variant. It reuses the generator's
 * ObjectMapper, so text is written with the caller's configuration. It looks up the registered
 * ContentPart serializer once and uses it for all parts.
 */
package dev.belnetor.literllm.android

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.ser.std.StdSerializer

/**
 * Custom Jackson serializer for [UserContent].
 *
 * Text variants serialize as a JSON string; Parts variants serialize as a
 * JSON array of [ContentPart] objects.
 */
internal class UserContentSerializer : StdSerializer<UserContent>(UserContent::class.java) {
    override fun serialize(value: UserContent, gen: JsonGenerator, provider: SerializerProvider) {
        // When the generator's codec is not an ObjectMapper, a new mapper with discovered modules
        // is used instead.
        val mapper = gen.codec as? ObjectMapper ?: ObjectMapper().findAndRegisterModules()
        when (value) {
            is UserContent.Text -> mapper.writeValue(gen, value.value)
            is UserContent.Parts -> {
                gen.writeStartArray()
                // This lookup runs once and is reused for each element, so an empty Parts list
                // writes [].
                val elemSerializer: JsonSerializer<Any> = provider.findValueSerializer(ContentPart::class.java)
                for (elem in value.value) {
                    elemSerializer.serialize(elem, gen, provider)
                }
                gen.writeEndArray()
            }
        }
    }
}
