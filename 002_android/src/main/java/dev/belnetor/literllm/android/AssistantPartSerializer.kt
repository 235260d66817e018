package dev.belnetor.literllm.android

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.databind.ser.std.StdSerializer

// Custom Jackson serializer for `AssistantPart`: the variant's own fields, then the `type` tag
// that AssistantPartDeserializer reads back ("text", "refusal", "output_image", "output_audio").
internal class AssistantPartSerializer : StdSerializer<AssistantPart>(AssistantPart::class.java) {
    override fun serialize(
        value: AssistantPart,
        gen: JsonGenerator,
        provider: SerializerProvider,
    ) {
        val mapper = gen.codec as? ObjectMapper ?: ObjectMapper().findAndRegisterModules()
        val tag =
            when (value) {
                is AssistantPart.Text -> "text"
                is AssistantPart.Refusal -> "refusal"
                is AssistantPart.OutputImage -> "output_image"
                is AssistantPart.OutputAudio -> "output_audio"
            }
        mapper.writeTree(gen, (mapper.valueToTree<JsonNode>(value) as ObjectNode).put("type", tag))
    }
}
