/*
 * Carries a function result's content together with the function's name. Jackson writes it with
 * null components left out (NON_ABSENT) and reads it through Builder: each JSON key is routed to
 * the matching with-method, unknown keys are skipped, and build() passes whatever was collected to
 * the canonical constructor.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

/**
 * Legacy function-role message.
 *
 * @param content the function result content
 * @param name the function name
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = FunctionMessage.Builder.class)
public record FunctionMessage(@JsonProperty("content") String content, @JsonProperty("name") String name) {
    /**
     * Legacy function-role message.
     *
     * @param content the function result content
     * @param name the function name
     */
    public FunctionMessage {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * ignoreUnknown lets payloads carrying extra keys deserialize rather than fail.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        /**
         * Builder fields start null, so a key missing from the JSON becomes a null component.
         */
        private String content;
        private String name;

        @JsonProperty("content")
        public Builder withContent(final String content) {
            this.content = content;
            return this;
        }

        @JsonProperty("name")
        public Builder withName(final String name) {
            this.name = name;
            return this;
        }

        /**
         * No validation happens here; unset fields go into the record as null.
         */
        public FunctionMessage build() {
            return new FunctionMessage(content, name);
        }
    }
}
