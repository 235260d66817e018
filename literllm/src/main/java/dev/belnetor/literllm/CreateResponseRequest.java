/*
 * Models a Responses API request with a model, a free-form input and optional instructions, tools,
 * sampling temperature, output token cap and metadata. Callers fill it via builder(). Jackson
 * reads JSON through the same Builder and writes through the annotated accessors, dropping null
 * optional fields.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * Top-level request type for the Responses API.
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = CreateResponseRequest.Builder.class)
public record CreateResponseRequest(
    @JsonProperty("model") String model,
    @JsonProperty("input") Object input,
    @JsonProperty("instructions") @Nullable String instructions,
    @JsonProperty("tools") @Nullable List<ResponseTool> tools,
    @JsonProperty("temperature") @Nullable Double temperature,
    @JsonProperty("max_output_tokens") @Nullable Long maxOutputTokens,
    @JsonProperty("metadata") @Nullable Object metadata
) {

    public static Builder builder() {
        return new Builder();
    }

    @JsonProperty("model")
    public String model() {
        return model;
    }

    /**
     * Typed as Object so that any JSON value fits. On reading, a string stays a String, while
     * objects and arrays become Maps and Lists rather than typed request parts.
     */
    @JsonProperty("input")
    public Object input() {
        return input;
    }

    @JsonProperty("instructions")
    public @Nullable String instructions() {
        return instructions;
    }

    /**
     * A null list is left out of the JSON, but an empty list is written as [] because NON_ABSENT
     * only drops null and absent values.
     */
    @JsonProperty("tools")
    public @Nullable List<ResponseTool> tools() {
        return tools;
    }

    @JsonProperty("temperature")
    public @Nullable Double temperature() {
        return temperature;
    }

    /**
     * Long and boxed: null writes no "max_output_tokens" key, while 0 is written as 0.
     */
    @JsonProperty("max_output_tokens")
    public @Nullable Long maxOutputTokens() {
        return maxOutputTokens;
    }

    @JsonProperty("metadata")
    public @Nullable Object metadata() {
        return metadata;
    }

    /**
     * Unknown keys in incoming JSON are ignored; keys that are missing leave the matching field
     * null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        private String model;
        private Object input;
        private @Nullable String instructions;
        private @Nullable List<ResponseTool> tools;
        private @Nullable Double temperature;
        @JsonProperty("max_output_tokens") private @Nullable Long maxOutputTokens;
        private @Nullable Object metadata;

        @JsonProperty("model")
        public Builder withModel(String value) {
            this.model = value;
            return this;
        }

        @JsonProperty("input")
        public Builder withInput(Object value) {
            this.input = value;
            return this;
        }

        @JsonProperty("instructions")
        public Builder withInstructions(@Nullable String value) {
            this.instructions = value;
            return this;
        }

        @JsonProperty("tools")
        public Builder withTools(@Nullable List<ResponseTool> value) {
            this.tools = value;
            return this;
        }

        @JsonProperty("temperature")
        public Builder withTemperature(@Nullable Double value) {
            this.temperature = value;
            return this;
        }

        @JsonProperty("max_output_tokens")
        public Builder withMaxOutputTokens(@Nullable Long value) {
            this.maxOutputTokens = value;
            return this;
        }

        @JsonProperty("metadata")
        public Builder withMetadata(@Nullable Object value) {
            this.metadata = value;
            return this;
        }

        /**
         * Builds without validation and keeps the given tools list reference, so later changes to
         * that list show through the record.
         */
        public CreateResponseRequest build() {
            return new CreateResponseRequest(model, input, instructions, tools, temperature, maxOutputTokens, metadata);
        }
    }
}
