/*
 * Writes a rerank document by delegating to an ObjectMapper. Text is written as its plain string,
 * and Object as a regular bean with a text field.
 */
package dev.belnetor.literllm.android

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.ser.std.StdSerializer

internal class RerankDocumentSerializer : StdSerializer<RerankDocument>(RerankDocument::class.java) {
    override fun serialize(value: RerankDocument, gen: JsonGenerator, provider: SerializerProvider) {
        // Falls back to a new mapper with discovered modules when the generator has no
        // ObjectMapper codec.
        val mapper = (gen.codec as? ObjectMapper) ?: ObjectMapper().findAndRegisterModules()
        when (value) {
            is RerankDocument.Text -> mapper.writeValue(gen, value.value)
            is RerankDocument.Object -> mapper.writeValue(gen, value)
        }
    }
}
