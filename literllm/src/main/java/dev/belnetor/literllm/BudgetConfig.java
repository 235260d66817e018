/*
 * Spending-limit configuration: an optional overall limit, per-model limits keyed by model name,
 * and an Enforcement mode. It is assembled by hand or by Jackson through the Builder and written
 * back with null components omitted. The record only holds these values; nothing here applies the
 * limits.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.Map;

import org.jspecify.annotations.Nullable;

/**
 * model_limits is never dropped on output, even when empty, because NON_ABSENT skips only null
 * components.
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = BudgetConfig.Builder.class)
public record BudgetConfig(@JsonProperty("global_limit") @Nullable Double globalLimit,
        @JsonProperty("model_limits") Map<String, Double> modelLimits,
        @JsonProperty("enforcement") Enforcement enforcement) {

    public static Builder builder() {
        return new Builder();
    }

    public static BudgetConfig defaultInstance() {
        return builder().build();
    }

    @JsonProperty("global_limit")
    public @Nullable Double globalLimit() {
        return globalLimit;
    }

    @JsonProperty("model_limits")
    public Map<String, Double> modelLimits() {
        return modelLimits;
    }

    @JsonProperty("enforcement")
    public Enforcement enforcement() {
        return enforcement;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        /**
         * Boxed Double, so "no global limit" stays null and is left out of the JSON.
         */
        @JsonProperty("global_limit")
        private Double globalLimit = null;
        /**
         * Defaults to an empty immutable map. Without a "model_limits" key the record holds a map
         * that rejects modification, and with one it holds whatever map Jackson or the caller
         * supplied.
         */
        @JsonProperty("model_limits")
        private Map<String, Double> modelLimits = Map.of();
        /**
         * enforcement has no default; it is null unless set, and is then omitted on output.
         */
        private Enforcement enforcement = null;

        @JsonProperty("global_limit")
        public Builder withGlobalLimit(@Nullable Double value) {
            this.globalLimit = value;
            return this;
        }

        @JsonProperty("model_limits")
        public Builder withModelLimits(Map<String, Double> value) {
            this.modelLimits = value;
            return this;
        }

        @JsonProperty("enforcement")
        public Builder withEnforcement(Enforcement value) {
            this.enforcement = value;
            return this;
        }

        /**
         * No validation: negative or zero limits and a null enforcement pass straight into the
         * record.
         */
        public BudgetConfig build() {
            return new BudgetConfig(this.globalLimit, this.modelLimits, this.enforcement);
        }
    }
}
