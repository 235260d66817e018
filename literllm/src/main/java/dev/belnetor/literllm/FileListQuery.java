/*
 * Carries the optional filters of a file listing request as a record built through the nested
 * Builder, which Jackson also uses when reading JSON. Every field starts as null and stays null
 * unless its with-method is called, and NON_ABSENT leaves null fields out when writing. For
 * example, builder().withLimit(20).build() serializes to just the limit key with value 20, and an
 * untouched builder serializes to an empty object.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import org.jspecify.annotations.Nullable;

/**
 * File list query.
 *
 * @param purpose Purpose
 * @param limit Limit
 * @param after After
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = FileListQuery.Builder.class)
public record FileListQuery(
    @JsonProperty("purpose") @Nullable String purpose,
    @JsonProperty("limit") @Nullable Integer limit,
    @JsonProperty("after") @Nullable String after
) {

    /** Create a new builder. */
    public static Builder builder() {
        return new Builder();
    }

    /** Purpose. */
    @JsonProperty("purpose")
    public @Nullable String purpose() {
        return purpose;
    }

    /** Limit. */
    @JsonProperty("limit")
    public @Nullable Integer limit() {
        // Boxed Integer rather than int, so null can mean no limit was given; callers that unbox
        // it must check for null first.
        return limit;
    }

    /** After. */
    @JsonProperty("after")
    public @Nullable String after() {
        return after;
    }

    /** Fluent builder for {@link FileListQuery}. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        private String purpose = null;
        private Integer limit = null;
        private String after = null;

        /** Purpose. */
        @JsonProperty("purpose")
        public Builder withPurpose(@Nullable String value) {
            this.purpose = value;
            return this;
        }
        /** Limit. */
        @JsonProperty("limit")
        public Builder withLimit(@Nullable Integer value) {
            this.limit = value;
            return this;
        }
        /** After. */
        @JsonProperty("after")
        public Builder withAfter(@Nullable String value) {
            this.after = value;
            return this;
        }
        /**
         * Each call makes a new record from the builder's current fields, so one builder can
         * produce several queries that differ only by later with-calls.
         */
        public FileListQuery build() {
            return new FileListQuery(purpose, limit, after);
        }
    }
}
