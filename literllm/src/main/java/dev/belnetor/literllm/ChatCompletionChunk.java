/*
 * Models one streamed chat completion chunk as an immutable record that Jackson reads through the
 * nested Builder and writes with null components left out. For each JSON key present,
 * deserialization calls the matching with-method, then calls build(). Any key missing from the
 * payload keeps the builder's default: id, object and model come back as "", choices as an empty
 * list, and usage, systemFingerprint and serviceTier as null.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;

import org.jspecify.annotations.Nullable;

/** OpenAI-compatible chat completion chunk (streaming). */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = ChatCompletionChunk.Builder.class)
public record ChatCompletionChunk(
        @JsonProperty("id") String id,
        @JsonProperty("object") String object,
        @JsonProperty("created") long created,
        @JsonProperty("model") String model,
        @JsonProperty("choices") List<StreamChoice> choices,
        @JsonProperty("usage") @Nullable Usage usage,
        @JsonProperty("system_fingerprint") @Nullable String systemFingerprint,
        @JsonProperty("service_tier") @Nullable String serviceTier) {

    /**
     * Unknown JSON keys are skipped, so extra fields in a payload do not make parsing fail.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        /**
         * Because of these empty defaults, a chunk without id, object, model or choices still
         * builds. An explicit JSON null for one of these keys is still passed to its with-method,
         * though, and replaces the default with null.
         */
        private String id = "";
        private String object = "";
        private long created = 0L;
        private String model = "";
        private List<StreamChoice> choices = List.of();
        private @Nullable Usage usage = null;
        @JsonProperty("system_fingerprint") private String systemFingerprint = null;
        @JsonProperty("service_tier") private String serviceTier = null;

        @JsonProperty("id") public Builder withId(String v) { this.id = v; return this; }
        @JsonProperty("object") public Builder withObject(String v) { this.object = v; return this; }
        /**
         * created is a primitive, so an absent key leaves 0, and a JSON null also becomes 0 under
         * Jackson's default settings.
         */
        @JsonProperty("created") public Builder withCreated(long v) { this.created = v; return this; }
        @JsonProperty("model") public Builder withModel(String v) { this.model = v; return this; }
        @JsonProperty("choices") public Builder withChoices(List<StreamChoice> v) { this.choices = v; return this; }
        @JsonProperty("usage") public Builder withUsage(@Nullable Usage v) { this.usage = v; return this; }
        @JsonProperty("system_fingerprint") public Builder withSystemFingerprint(@Nullable String v) { this.systemFingerprint = v; return this; }
        @JsonProperty("service_tier") public Builder withServiceTier(@Nullable String v) { this.serviceTier = v; return this; }

        public ChatCompletionChunk build() {
            // Values, including the choices list, go into the record as given, without copying.
            return new ChatCompletionChunk(id, object, created, model, choices, usage, systemFingerprint, serviceTier);
        }
    }

    public static Builder builder() {
        return new Builder();
    }
}
