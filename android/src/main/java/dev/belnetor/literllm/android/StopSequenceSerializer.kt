/*
 * Writes a StopSequence as its bare value, a JSON string for Single or a JSON array for Multiple,
 * with no wrapper naming the variant.
 */
package dev.belnetor.literllm.android

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.ser.std.StdSerializer

/** Custom serializer that writes raw JSON (no wrapper). */
internal class StopSequenceSerializer : StdSerializer<StopSequence>(StopSequence::class.java) {
    override fun serialize(value: StopSequence, gen: JsonGenerator, provider: SerializerProvider) {
        // Reuses the generator's ObjectMapper when it has one, else builds a new mapper with its
        // modules registered.
        val delegate: ObjectMapper = gen.codec as? ObjectMapper ?: ObjectMapper().findAndRegisterModules()
        when (value) {
            is StopSequence.Single -> delegate.writeValue(gen, value.value)
            is StopSequence.Multiple -> delegate.writeValue(gen, value.value)
        }
    }
}
