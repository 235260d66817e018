package dev.belnetor.literllm.android

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.databind.ser.std.StdSerializer

// Custom Jackson serializer for `AssistantPart`: the variant's own fields, then the `type` tag
// (AssistantPart.type) that AssistantPartDeserializer reads back.
internal class AssistantPartSerializer : StdSerializer<AssistantPart>(AssistantPart::class.java) {
    override fun serialize(
        value: AssistantPart,
        gen: JsonGenerator,
        provider: SerializerProvider,
    ) {
        val mapper = gen.codec as? ObjectMapper ?: ObjectMapper().findAndRegisterModules()
        mapper.writeTree(gen, (mapper.valueToTree<JsonNode>(value) as ObjectNode).put("type", value.type))
    }
}
