/*
 * Represents an image generation request whose only non-nullable component is the prompt; model,
 * count, size, quality, style, response format and user are optional. Values flow from builder()
 * or from JSON through the Builder into the record. They go out again through the annotated
 * accessors, which omit every null.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import org.jspecify.annotations.Nullable;

/**
 * Top-level request type for creating images.
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = CreateImageRequest.Builder.class)
public record CreateImageRequest(
    @JsonProperty("prompt") String prompt,
    @JsonProperty("model") @Nullable String model,
    @JsonProperty("n") @Nullable Integer n,
    @JsonProperty("size") @Nullable String size,
    @JsonProperty("quality") @Nullable String quality,
    @JsonProperty("style") @Nullable String style,
    @JsonProperty("response_format") @Nullable String responseFormat,
    @JsonProperty("user") @Nullable String user
) {

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Prompt is not marked nullable, yet the builder does not enforce it, so an unset prompt
     * reaches here as null.
     */
    @JsonProperty("prompt")
    public String prompt() {
        return prompt;
    }

    @JsonProperty("model")
    public @Nullable String model() {
        return model;
    }

    /**
     * Boxed so that absence and zero differ: with n null no "n" key is written, while withN(0)
     * writes "n":0.
     */
    @JsonProperty("n")
    public @Nullable Integer n() {
        return n;
    }

    @JsonProperty("size")
    public @Nullable String size() {
        return size;
    }

    @JsonProperty("quality")
    public @Nullable String quality() {
        return quality;
    }

    @JsonProperty("style")
    public @Nullable String style() {
        return style;
    }

    @JsonProperty("response_format")
    public @Nullable String responseFormat() {
        return responseFormat;
    }

    @JsonProperty("user")
    public @Nullable String user() {
        return user;
    }

    /**
     * Jackson calls these with-methods for each matching key and then build(). Keys it does not
     * know are skipped, and a missing key leaves its field null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        private String prompt;
        private @Nullable String model;
        private @Nullable Integer n;
        private @Nullable String size;
        private @Nullable String quality;
        private @Nullable String style;
        @JsonProperty("response_format") private @Nullable String responseFormat;
        private @Nullable String user;

        @JsonProperty("prompt")
        public Builder withPrompt(String value) {
            this.prompt = value;
            return this;
        }

        @JsonProperty("model")
        public Builder withModel(@Nullable String value) {
            this.model = value;
            return this;
        }

        @JsonProperty("n")
        public Builder withN(@Nullable Integer value) {
            this.n = value;
            return this;
        }

        @JsonProperty("size")
        public Builder withSize(@Nullable String value) {
            this.size = value;
            return this;
        }

        @JsonProperty("quality")
        public Builder withQuality(@Nullable String value) {
            this.quality = value;
            return this;
        }

        @JsonProperty("style")
        public Builder withStyle(@Nullable String value) {
            this.style = value;
            return this;
        }

        @JsonProperty("response_format")
        public Builder withResponseFormat(@Nullable String value) {
            this.responseFormat = value;
            return this;
        }

        @JsonProperty("user")
        public Builder withUser(@Nullable String value) {
            this.user = value;
            return this;
        }

        /**
         * Passes values in component order without checks. A builder can be reused, and later
         * calls see any changes made to it since the previous build.
         */
        public CreateImageRequest build() {
            return new CreateImageRequest(prompt, model, n, size, quality, style, responseFormat, user);
        }
    }
}
