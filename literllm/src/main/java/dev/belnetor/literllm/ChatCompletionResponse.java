/*
 * Represents a chat completion result as an immutable record that Jackson builds through the
 * nested Builder, tolerating unknown keys, and writes with null components omitted. Its shape
 * mirrors ChatCompletionChunk, except that choices holds Choice values. Keys missing from the
 * input keep the builder defaults: id, object and model come back as "", created as 0 and choices
 * as an empty list, while usage, systemFingerprint and serviceTier stay null.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;

import org.jspecify.annotations.Nullable;

/** OpenAI-compatible chat completion response. */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = ChatCompletionResponse.Builder.class)
public record ChatCompletionResponse(
        @JsonProperty("id") String id,
        @JsonProperty("object") String object,
        @JsonProperty("created") long created,
        @JsonProperty("model") String model,
        @JsonProperty("choices") List<Choice> choices,
        @JsonProperty("usage") @Nullable Usage usage,
        @JsonProperty("system_fingerprint") @Nullable String systemFingerprint,
        @JsonProperty("service_tier") @Nullable String serviceTier) {

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        private String id = "";
        private String object = "";
        private long created = 0L;
        private String model = "";
        /**
         * A JSON null for choices is passed to withChoices and replaces this empty default with
         * null.
         */
        private List<Choice> choices = List.of();
        private @Nullable Usage usage = null;
        @JsonProperty("system_fingerprint") private String systemFingerprint = null;
        @JsonProperty("service_tier") private String serviceTier = null;

        @JsonProperty("id") public Builder withId(String v) { this.id = v; return this; }
        @JsonProperty("object") public Builder withObject(String v) { this.object = v; return this; }
        /**
         * The parameter is primitive, so a JSON null becomes 0 under Jackson's default settings.
         */
        @JsonProperty("created") public Builder withCreated(long v) { this.created = v; return this; }
        @JsonProperty("model") public Builder withModel(String v) { this.model = v; return this; }
        @JsonProperty("choices") public Builder withChoices(List<Choice> v) { this.choices = v; return this; }
        @JsonProperty("usage") public Builder withUsage(@Nullable Usage v) { this.usage = v; return this; }
        @JsonProperty("system_fingerprint") public Builder withSystemFingerprint(@Nullable String v) { this.systemFingerprint = v; return this; }
        @JsonProperty("service_tier") public Builder withServiceTier(@Nullable String v) { this.serviceTier = v; return this; }

        public ChatCompletionResponse build() {
            // Each call builds a new record from the current fields, so one builder can produce
            // several responses; the lists are shared, not copied.
            return new ChatCompletionResponse(id, object, created, model, choices, usage, systemFingerprint, serviceTier);
        }
    }

    public static Builder builder() {
        return new Builder();
    }
}
