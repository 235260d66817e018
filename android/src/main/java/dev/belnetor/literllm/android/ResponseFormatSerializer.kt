/*
 * Writes a ResponseFormat as one JSON object. Text and JsonObject become a lone "type" tag.
 * JsonSchema becomes a tree of its fields with the tag added.
 */
package dev.belnetor.literllm.android

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.databind.ser.std.StdSerializer

internal class ResponseFormatSerializer : StdSerializer<ResponseFormat>(ResponseFormat::class.java) {
    override fun serialize(value: ResponseFormat, gen: JsonGenerator, provider: SerializerProvider) {
        // Uses the generator's own mapper so its configuration applies, and falls back to a fresh
        // mapper with discovered modules otherwise.
        val mapper = (gen.codec as? ObjectMapper) ?: ObjectMapper().findAndRegisterModules()
        val node = when (value) {
            is ResponseFormat.Text ->
                mapper.createObjectNode().put("type", "text")
            is ResponseFormat.JsonObject ->
                mapper.createObjectNode().put("type", "json_object")
            is ResponseFormat.JsonSchema ->
                mapper.valueToTree<ObjectNode>(value).put("type", "json_schema")
        }
        mapper.writeTree(gen, node)
    }
}
