/*
 * Carries two optional list query settings, a limit and an after value, built by hand or read from
 * JSON through the builder.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import org.jspecify.annotations.Nullable;

/**
 * Unset settings are dropped when serialized, so builder().withLimit(20).build() writes
 * {"limit":20} with no after key.
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = BatchListQuery.Builder.class)
public record BatchListQuery(
        @JsonProperty("limit") @Nullable Integer limit,
        @JsonProperty("after") @Nullable String after) {

    public static Builder builder() {
        return new Builder();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        /**
         * Boxed Integer, so an unset limit stays null and can be told apart from an explicit 0.
         */
        private @Nullable Integer limit;
        private @Nullable String after;

        @JsonProperty("limit")
        public Builder withLimit(@Nullable final Integer value) {
            this.limit = value;
            return this;
        }

        @JsonProperty("after")
        public Builder withAfter(@Nullable final String value) {
            this.after = value;
            return this;
        }

        /**
         * No range check is made, so a negative limit passes through unchanged.
         */
        public BatchListQuery build() {
            return new BatchListQuery(limit, after);
        }
    }
}
