/*
 * Carries the settings for waiting on a batch as an immutable record: a first polling interval, an
 * interval cap, a growth multiplier and an optional timeout. JSON is read through the builder,
 * which maps the snake_case names onto the fields, and written from the accessors, with a null
 * timeout left out of the output.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import org.jspecify.annotations.Nullable;

/** Polling intervals, backoff and optional timeout for waiting on a batch. */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = WaitForBatchConfig.Builder.class)
public record WaitForBatchConfig(@JsonProperty("initial_interval_secs") double initialIntervalSecs,
                                 @JsonProperty("max_interval_secs") double maxIntervalSecs,
                                 @JsonProperty("backoff_multiplier") float backoffMultiplier,
                                 @JsonProperty("timeout_secs") @Nullable Double timeoutSecs) {

    /**
     * No field is required: a fresh builder built at once gives intervals of 0.0, a multiplier of
     * 0.0f and no timeout.
     */
    public static Builder builder() {
        return new Builder();
    }

    @JsonProperty("initial_interval_secs")
    public double initialIntervalSecs() {
        return initialIntervalSecs;
    }

    @JsonProperty("max_interval_secs")
    public double maxIntervalSecs() {
        return maxIntervalSecs;
    }

    @JsonProperty("backoff_multiplier")
    public float backoffMultiplier() {
        return backoffMultiplier;
    }

    /**
     * Boxed so that an unset timeout can be told apart from a timeout of zero seconds.
     */
    @JsonProperty("timeout_secs")
    public @Nullable Double timeoutSecs() {
        return timeoutSecs;
    }

    /**
     * Unknown properties are ignored, so JSON with extra keys still builds a config from the four
     * known ones.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        /**
         * The primitive fields default to zero when their JSON property is absent, and neither the
         * setters nor build check ranges, so a zero or negative interval, or a maximum below the
         * initial interval, passes through unchanged.
         */
        @JsonProperty("initial_interval_secs") private double initialIntervalSecs;
        @JsonProperty("max_interval_secs") private double maxIntervalSecs;
        @JsonProperty("backoff_multiplier") private float backoffMultiplier;
        @JsonProperty("timeout_secs") private @Nullable Double timeoutSecs;

        @JsonProperty("initial_interval_secs")
        public Builder withInitialIntervalSecs(double value) {
            this.initialIntervalSecs = value;
            return this;
        }

        @JsonProperty("max_interval_secs")
        public Builder withMaxIntervalSecs(double value) {
            this.maxIntervalSecs = value;
            return this;
        }

        @JsonProperty("backoff_multiplier")
        public Builder withBackoffMultiplier(float value) {
            this.backoffMultiplier = value;
            return this;
        }

        /**
         * A null value, or a JSON null, keeps the timeout unset.
         */
        @JsonProperty("timeout_secs")
        public Builder withTimeoutSecs(@Nullable Double value) {
            this.timeoutSecs = value;
            return this;
        }

        /**
         * Copies the current values into a new record, so the builder can be changed and built
         * again without affecting configs already built.
         */
        public WaitForBatchConfig build() {
            return new WaitForBatchConfig(initialIntervalSecs, maxIntervalSecs, backoffMultiplier, timeoutSecs);
        }
    }
}
