/*
 * Carries three token counters, read from and written to snake_case JSON keys through the builder.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

/**
 * All three components are primitives, so NON_ABSENT never drops them and zero counts are still
 * written out.
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = ResponseUsage.Builder.class)
public record ResponseUsage(
    @JsonProperty("input_tokens") long inputTokens,
    @JsonProperty("output_tokens") long outputTokens,
    @JsonProperty("total_tokens") long totalTokens
) {
    public static Builder builder() {
        return new Builder();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        /**
         * Each counter starts at 0 and keeps that value when its key is missing from the input.
         */
        @JsonProperty("input_tokens")
        private long inputTokens = 0L;
        @JsonProperty("output_tokens")
        private long outputTokens = 0L;
        @JsonProperty("total_tokens")
        private long totalTokens = 0L;

        @JsonProperty("input_tokens")
        public Builder withInputTokens(long value) {
            this.inputTokens = value;
            return this;
        }

        @JsonProperty("output_tokens")
        public Builder withOutputTokens(long value) {
            this.outputTokens = value;
            return this;
        }

        @JsonProperty("total_tokens")
        public Builder withTotalTokens(long value) {
            this.totalTokens = value;
            return this;
        }

        /**
         * Counts are taken as given, never checked or summed: input 12 and output 30 with no
         * total_tokens key build a totalTokens of 0, not 42.
         */
        public ResponseUsage build() {
            return new ResponseUsage(inputTokens, outputTokens, totalTokens);
        }
    }
}
