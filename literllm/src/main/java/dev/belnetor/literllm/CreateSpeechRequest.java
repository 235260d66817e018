/*
 * Holds a text-to-speech request: model, input text and voice, plus an optional response format
 * and speed. Instances come from builder() or from Jackson, which fills the Builder key by key and
 * calls build(). Writing goes through the annotated accessors.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import org.jspecify.annotations.Nullable;

/**
 * Top-level request type for creating speech audio.
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = CreateSpeechRequest.Builder.class)
public record CreateSpeechRequest(
    @JsonProperty("model") String model,
    @JsonProperty("input") String input,
    @JsonProperty("voice") String voice,
    @JsonProperty("response_format") @Nullable String responseFormat,
    @JsonProperty("speed") @Nullable Double speed
) {

    public static Builder builder() {
        return new Builder();
    }

    @JsonProperty("model")
    public String model() {
        return model;
    }

    @JsonProperty("input")
    public String input() {
        return input;
    }

    @JsonProperty("voice")
    public String voice() {
        return voice;
    }

    /**
     * Null here removes "response_format" from the output rather than writing null.
     */
    @JsonProperty("response_format")
    public @Nullable String responseFormat() {
        return responseFormat;
    }

    /**
     * Boxed Double so that leaving speed unset omits the key; withSpeed(1.0) writes "speed":1.0
     * instead.
     */
    @JsonProperty("speed")
    public @Nullable Double speed() {
        return speed;
    }

    /**
     * Keys outside the five known ones are ignored when reading, and any missing key leaves its
     * field null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        private String model;
        private String input;
        private String voice;
        @JsonProperty("response_format") private @Nullable String responseFormat;
        private @Nullable Double speed;

        @JsonProperty("model")
        public Builder withModel(String value) {
            this.model = value;
            return this;
        }

        @JsonProperty("input")
        public Builder withInput(String value) {
            this.input = value;
            return this;
        }

        @JsonProperty("voice")
        public Builder withVoice(String value) {
            this.voice = value;
            return this;
        }

        @JsonProperty("response_format")
        public Builder withResponseFormat(@Nullable String value) {
            this.responseFormat = value;
            return this;
        }

        @JsonProperty("speed")
        public Builder withSpeed(@Nullable Double value) {
            this.speed = value;
            return this;
        }

        /**
         * Model, input and voice are not checked, so an empty Builder yields a record with three
         * null strings that serialization then omits.
         */
        public CreateSpeechRequest build() {
            return new CreateSpeechRequest(model, input, voice, responseFormat, speed);
        }
    }
}
