/*
 * Holds three request tallies for a batch as primitive longs, read through the builder and written
 * with all three keys present.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = BatchRequestCounts.Builder.class)
public record BatchRequestCounts(
        @JsonProperty("total") long total,
        @JsonProperty("completed") long completed,
        @JsonProperty("failed") long failed) {

    public static Builder builder() {
        return new Builder();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        /**
         * Primitive fields default to 0, so any missing key parses as 0, and NON_ABSENT never
         * drops them because a primitive cannot be null.
         */
        private long total;
        private long completed;
        private long failed;

        @JsonProperty("total")
        public Builder withTotal(final long value) {
            this.total = value;
            return this;
        }

        @JsonProperty("completed")
        public Builder withCompleted(final long value) {
            this.completed = value;
            return this;
        }

        @JsonProperty("failed")
        public Builder withFailed(final long value) {
            this.failed = value;
            return this;
        }

        /**
         * No relation between the counts is checked, so total 5 with completed 4 and failed 3 is
         * built as given.
         */
        public BatchRequestCounts build() {
            return new BatchRequestCounts(total, completed, failed);
        }
    }
}
