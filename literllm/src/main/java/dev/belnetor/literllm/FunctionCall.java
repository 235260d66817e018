/*
 * Pairs a function name with its arguments as a record that Jackson builds through the nested
 * Builder, calling withName and withArguments for the keys it finds and skipping unknown ones.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

/**
 * Function call.
 *
 * @param name Name
 * @param arguments Arguments
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = FunctionCall.Builder.class)
public record FunctionCall(
    @JsonProperty("name") String name,
    @JsonProperty("arguments") String arguments
) {

    /** Create a new builder. */
    public static Builder builder() {
        return new Builder();
    }

    /** Name. */
    @JsonProperty("name")
    public String name() {
        return name;
    }

    /** Arguments. */
    @JsonProperty("arguments")
    public String arguments() {
        // Arguments are held as one string and are not parsed, so structured arguments stay as
        // text and any parsing is left to the caller.
        return arguments;
    }

    /** Fluent builder for {@link FunctionCall}. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        /**
         * Both fields start empty, so JSON missing either key yields an empty string rather than
         * null, and that empty value is still written when the record is serialized.
         */
        private String name = "";
        private String arguments = "";

        /** Name. */
        @JsonProperty("name")
        public Builder withName(String value) {
            this.name = value;
            return this;
        }
        /** Arguments. */
        @JsonProperty("arguments")
        public Builder withArguments(String value) {
            this.arguments = value;
            return this;
        }
        public FunctionCall build() {
            return new FunctionCall(name, arguments);
        }
    }
}
