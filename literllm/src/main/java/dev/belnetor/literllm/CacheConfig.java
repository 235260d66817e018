/*
 * Cache settings: a maximum entry count, a time-to-live and a CacheBackend. The compact
 * constructor replaces unset values with fixed defaults. Because every path, Builder or direct
 * construction, runs that constructor, the defaults apply whether the record comes from JSON or
 * from code.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import org.jspecify.annotations.Nullable;

@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = CacheConfig.Builder.class)
public record CacheConfig(@JsonProperty("max_entries") long maxEntries, @JsonProperty("ttl") @Nullable Long ttl,
        @JsonProperty("backend") CacheBackend backend) {

    /**
     * Runs for every construction path before the fields are assigned, so the replacements below
     * are what the accessors and serialization see.
     */
    public CacheConfig {
        // Zero is treated as "unset". A Builder that never calls withMaxEntries passes 0 and gets
        // 256; an explicit withMaxEntries(0) also ends up as 256, so a stored count of 0 is
        // impossible.
        if (maxEntries == 0) {
            maxEntries = 256L;
        }
        // After this, ttl() never returns null despite the @Nullable marking. For example,
        // omitting "ttl" from the JSON, or passing withTtl(null), yields 300000.
        if (ttl == null) {
            ttl = 300000L;
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public static CacheConfig defaultInstance() {
        return builder().build();
    }

    @JsonProperty("max_entries")
    public long maxEntries() {
        return maxEntries;
    }

    @JsonProperty("ttl")
    public @Nullable Long ttl() {
        return ttl;
    }

    @JsonProperty("backend")
    public CacheBackend backend() {
        return backend;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        /**
         * Left at 0 so that the compact constructor's default takes over when the value is not
         * supplied.
         */
        @JsonProperty("max_entries")
        private long maxEntries = 0;
        private @Nullable Long ttl = null;
        private CacheBackend backend = null;

        @JsonProperty("max_entries")
        public Builder withMaxEntries(long value) {
            this.maxEntries = value;
            return this;
        }

        @JsonProperty("ttl")
        public Builder withTtl(@Nullable Long value) {
            this.ttl = value;
            return this;
        }

        @JsonProperty("backend")
        public Builder withBackend(CacheBackend value) {
            this.backend = value;
            return this;
        }

        /**
         * backend is passed through without a default and is null if never set; maxEntries and ttl
         * are normalized by the constructor, not here.
         */
        public CacheConfig build() {
            return new CacheConfig(this.maxEntries, this.ttl, this.backend);
        }
    }
}
