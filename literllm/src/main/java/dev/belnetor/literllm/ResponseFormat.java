/*
 * The reply format is a sealed interface whose three records Jackson tells apart by the "type"
 * property; with visible=false the tag picks the subtype and isn't passed into it, which is why
 * Text and JsonObject have no components.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Response format of a chat request, tagged by {@code type}: {"type":"text"},
 * {"type":"json_object"} or {"type":"json_schema","json_schema":{...}}.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", visible = false)
@JsonSubTypes({
    // These names are the wire tags: writing a Text gives {"type":"text"} and nothing more, and a
    // tag not listed here fails deserialization instead of falling back to text.
    @JsonSubTypes.Type(value = ResponseFormat.Text.class, name = "text"),
    @JsonSubTypes.Type(value = ResponseFormat.JsonObject.class, name = "json_object"),
    @JsonSubTypes.Type(value = ResponseFormat.JsonSchema.class, name = "json_schema")
})
@JsonIgnoreProperties(ignoreUnknown = true)
public sealed interface ResponseFormat
        permits ResponseFormat.Text, ResponseFormat.JsonObject, ResponseFormat.JsonSchema {

    record Text() implements ResponseFormat {
    }

    record JsonObject() implements ResponseFormat {
    }

    // JsonSchema is the only variant with a payload, nested under the "json_schema" key beside the
    // type tag.
    record JsonSchema(@JsonProperty("json_schema") JsonSchemaFormat jsonSchema) implements ResponseFormat {
        @JsonProperty("json_schema")
        public JsonSchemaFormat jsonSchema() {
            return jsonSchema;
        }
    }
}
