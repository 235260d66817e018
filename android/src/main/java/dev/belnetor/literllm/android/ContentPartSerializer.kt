package dev.belnetor.literllm.android

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.databind.ser.std.StdSerializer

// Custom Jackson serializer for `ContentPart`.
//
// Each variant is converted to an object node holding its own fields, and a
// `type` field with the variant's tag (ContentPart.type: "text", "image_url", etc.)
// is then set on that node before it is written out.
internal class ContentPartSerializer : StdSerializer<ContentPart>(ContentPart::class.java) {
    override fun serialize(
        value: ContentPart,
        gen: JsonGenerator,
        provider: SerializerProvider,
    ) {
        // Managed mapper from gen ensures module-registered serializers are reused.
        val mapper = gen.codec as? ObjectMapper ?: ObjectMapper().findAndRegisterModules()
        // The variant is converted through the mapper, so its own fields (and any custom
        // serializers for them) decide the node; the cast fails if a variant does not serialize to
        // a JSON object.
        val node = (mapper.valueToTree<JsonNode>(value) as ObjectNode).apply { put("type", value.type) }
        // Writing the tree through the same mapper keeps its configuration for the final output.
        mapper.writeTree(gen, node)
    }
}
