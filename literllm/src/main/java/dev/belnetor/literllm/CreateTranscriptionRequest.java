/*
 * Describes a transcription request: a model and a file given as a string, with optional language,
 * prompt, response format and temperature. It is assembled via builder() or by Jackson through the
 * Builder's with-methods and build(). It is written through the annotated accessors, which skip
 * null values.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import org.jspecify.annotations.Nullable;

/**
 * Top-level request type for creating transcriptions.
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = CreateTranscriptionRequest.Builder.class)
public record CreateTranscriptionRequest(
    @JsonProperty("model") String model,
    @JsonProperty("file") String file,
    @JsonProperty("language") @Nullable String language,
    @JsonProperty("prompt") @Nullable String prompt,
    @JsonProperty("response_format") @Nullable String responseFormat,
    @JsonProperty("temperature") @Nullable Double temperature
) {

    public static Builder builder() {
        return new Builder();
    }

    @JsonProperty("model")
    public String model() {
        return model;
    }

    /**
     * The file is a plain String, not a stream or byte array, so whatever the caller puts here is
     * written into JSON as text.
     */
    @JsonProperty("file")
    public String file() {
        return file;
    }

    /**
     * Language is optional; null leaves it out of the written JSON.
     */
    @JsonProperty("language")
    public @Nullable String language() {
        return language;
    }

    @JsonProperty("prompt")
    public @Nullable String prompt() {
        return prompt;
    }

    @JsonProperty("response_format")
    public @Nullable String responseFormat() {
        return responseFormat;
    }

    /**
     * Boxed so that an unset temperature sends no key, while 0.0 is written as a real value.
     */
    @JsonProperty("temperature")
    public @Nullable Double temperature() {
        return temperature;
    }

    /**
     * Incoming keys beyond the six known ones are ignored. Missing ones leave their fields null,
     * including the required model and file.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        private String model;
        private String file;
        private @Nullable String language;
        private @Nullable String prompt;
        @JsonProperty("response_format") private @Nullable String responseFormat;
        private @Nullable Double temperature;

        @JsonProperty("model")
        public Builder withModel(String value) {
            this.model = value;
            return this;
        }

        @JsonProperty("file")
        public Builder withFile(String value) {
            this.file = value;
            return this;
        }

        @JsonProperty("language")
        public Builder withLanguage(@Nullable String value) {
            this.language = value;
            return this;
        }

        @JsonProperty("prompt")
        public Builder withPrompt(@Nullable String value) {
            this.prompt = value;
            return this;
        }

        @JsonProperty("response_format")
        public Builder withResponseFormat(@Nullable String value) {
            this.responseFormat = value;
            return this;
        }

        @JsonProperty("temperature")
        public Builder withTemperature(@Nullable Double value) {
            this.temperature = value;
            return this;
        }

        /**
         * No validation or copying happens here; each call creates a new record from the builder's
         * current fields.
         */
        public CreateTranscriptionRequest build() {
            return new CreateTranscriptionRequest(model, file, language, prompt, responseFormat, temperature);
        }
    }
}
