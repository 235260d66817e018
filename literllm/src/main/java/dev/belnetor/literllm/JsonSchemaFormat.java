/*
 * Describes a JSON-schema response format: a name, an optional description, the schema itself and
 * an optional strict flag. Jackson serializes it with null components omitted and deserializes it
 * through Builder, which ignores unknown keys and assembles the record in build().
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import org.jspecify.annotations.Nullable;

@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = JsonSchemaFormat.Builder.class)
public record JsonSchemaFormat(@JsonProperty("name") String name, @JsonProperty("description") @Nullable String description,
        @JsonProperty("schema") Object schema, @JsonProperty("strict") @Nullable Boolean strict) {
    public JsonSchemaFormat {
    }

    public static Builder builder() {
        return new Builder();
    }

    @JsonIgnoreProperties(
            ignoreUnknown = true)
    @JsonPOJOBuilder(
            withPrefix = "with",
            buildMethodName = "build")
    public static final class Builder {
        private String name;
        private @Nullable String description;
        /**
         * Typed as Object, so any JSON value is accepted, and Jackson binds nested objects and
         * arrays to its default untyped maps and lists.
         */
        private Object schema;
        /**
         * Boxed so that "not set" (null, omitted on output) stays distinct from an explicit false.
         */
        private @Nullable Boolean strict;

        @JsonProperty("name")
        public Builder withName(final String name) {
            this.name = name;
            return this;
        }

        @JsonProperty("description")
        public Builder withDescription(final @Nullable String description) {
            this.description = description;
            return this;
        }

        @JsonProperty("schema")
        public Builder withSchema(final Object schema) {
            this.schema = schema;
            return this;
        }

        @JsonProperty("strict")
        public Builder withStrict(final @Nullable Boolean strict) {
            this.strict = strict;
            return this;
        }

        /**
         * Performs no required-field checks, so name and schema can reach the record as null if
         * their keys were never set.
         */
        public JsonSchemaFormat build() {
            return new JsonSchemaFormat(name, description, schema, strict);
        }
    }
}
