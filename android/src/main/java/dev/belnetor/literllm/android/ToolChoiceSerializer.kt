package dev.belnetor.literllm.android

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.ser.std.StdSerializer

/**
 * Custom serializer for [ToolChoice] sealed types.
 *
 * Writes the raw variant value (e.g. a JSON string) without any injected
 * discriminator fields.
 */
internal class ToolChoiceSerializer : StdSerializer<ToolChoice>(ToolChoice::class.java) {
    override fun serialize(value: ToolChoice, gen: JsonGenerator, provider: SerializerProvider) {
        // Reuse the generator's mapper so its modules and settings apply; a fresh mapper with
        // discovered modules is used only when none is attached.
        val mapper = gen.codec as? ObjectMapper
            ?: ObjectMapper().findAndRegisterModules()
        // Only the payload is written, with no type tag.
        when (value) {
            is ToolChoice.Mode -> mapper.writeValue(gen, value.value)
            is ToolChoice.Specific -> mapper.writeValue(gen, value.toolChoice)
        }
    }
}
