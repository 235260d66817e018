/*
 * Models one batch job record with its identifiers, status, file links, timestamps, request counts
 * and free-form metadata. Jackson reads it through the builder, mapping each snake_case key to a
 * with-method and then calling build, while serialization drops every null component. Nested
 * values are parsed by their own types: status through BatchStatus.fromValue and request_counts
 * through BatchRequestCounts' builder.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import org.jspecify.annotations.Nullable;

@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = BatchObject.Builder.class)
public record BatchObject(
        @JsonProperty("id") String id,
        @JsonProperty("object") String object,
        @JsonProperty("endpoint") String endpoint,
        @JsonProperty("input_file_id") String inputFileId,
        @JsonProperty("completion_window") @Nullable String completionWindow,
        @JsonProperty("status") BatchStatus status,
        @JsonProperty("output_file_id") @Nullable String outputFileId,
        @JsonProperty("error_file_id") @Nullable String errorFileId,
        @JsonProperty("created_at") long createdAt,
        @JsonProperty("completed_at") @Nullable Long completedAt,
        @JsonProperty("failed_at") @Nullable Long failedAt,
        @JsonProperty("expired_at") @Nullable Long expiredAt,
        @JsonProperty("request_counts") @Nullable BatchRequestCounts requestCounts,
        @JsonProperty("metadata") @Nullable Object metadata) {

    public static Builder builder() {
        return new Builder();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        /**
         * These four strings have no default, so a missing id, object, endpoint or input_file_id
         * key leaves that component null rather than failing the parse.
         */
        private String id;
        private String object;
        private String endpoint;
        @JsonProperty("input_file_id")
        private String inputFileId;
        @JsonProperty("completion_window")
        private @Nullable String completionWindow;
        /**
         * Parsed through BatchStatus.fromValue, so an unlisted status string fails the whole
         * object, and a missing status key leaves it null.
         */
        private BatchStatus status;
        @JsonProperty("output_file_id")
        private @Nullable String outputFileId;
        @JsonProperty("error_file_id")
        private @Nullable String errorFileId;
        /**
         * Primitive long, so a missing created_at yields 0. Under NON_ABSENT it is still written,
         * since a primitive is never null.
         */
        @JsonProperty("created_at")
        private long createdAt;
        /**
         * The boxed Long fields below stay null when their key is absent, so absence can be told
         * apart from a value of 0, and null ones are omitted on output.
         */
        @JsonProperty("completed_at")
        private @Nullable Long completedAt;
        @JsonProperty("failed_at")
        private @Nullable Long failedAt;
        @JsonProperty("expired_at")
        private @Nullable Long expiredAt;
        /**
         * Parsed with BatchRequestCounts' own builder. A missing key leaves it null, unlike its
         * inner counts, which default to 0.
         */
        @JsonProperty("request_counts")
        private @Nullable BatchRequestCounts requestCounts;
        /**
         * Typed as Object, so Jackson fills it with its untyped forms: a JSON object becomes a
         * Map, an array a List, and a scalar a String, Number or Boolean.
         */
        private @Nullable Object metadata;

        @JsonProperty("id")
        public Builder withId(final String value) {
            this.id = value;
            return this;
        }

        @JsonProperty("object")
        public Builder withObject(final String value) {
            this.object = value;
            return this;
        }

        @JsonProperty("endpoint")
        public Builder withEndpoint(final String value) {
            this.endpoint = value;
            return this;
        }

        @JsonProperty("input_file_id")
        public Builder withInputFileId(final String value) {
            this.inputFileId = value;
            return this;
        }

        @JsonProperty("completion_window")
        public Builder withCompletionWindow(@Nullable final String value) {
            this.completionWindow = value;
            return this;
        }

        @JsonProperty("status")
        public Builder withStatus(final BatchStatus value) {
            this.status = value;
            return this;
        }

        @JsonProperty("output_file_id")
        public Builder withOutputFileId(@Nullable final String value) {
            this.outputFileId = value;
            return this;
        }

        @JsonProperty("error_file_id")
        public Builder withErrorFileId(@Nullable final String value) {
            this.errorFileId = value;
            return this;
        }

        @JsonProperty("created_at")
        public Builder withCreatedAt(final long value) {
            this.createdAt = value;
            return this;
        }

        @JsonProperty("completed_at")
        public Builder withCompletedAt(@Nullable final Long value) {
            this.completedAt = value;
            return this;
        }

        @JsonProperty("failed_at")
        public Builder withFailedAt(@Nullable final Long value) {
            this.failedAt = value;
            return this;
        }

        @JsonProperty("expired_at")
        public Builder withExpiredAt(@Nullable final Long value) {
            this.expiredAt = value;
            return this;
        }

        @JsonProperty("request_counts")
        public Builder withRequestCounts(@Nullable final BatchRequestCounts value) {
            this.requestCounts = value;
            return this;
        }

        @JsonProperty("metadata")
        public Builder withMetadata(@Nullable final Object value) {
            this.metadata = value;
            return this;
        }

        public BatchObject build() {
            // Arguments follow the record's component order exactly. Many neighbouring slots share
            // a type, so a swap would still compile, and reordering the components means editing
            // this call to match.
            return new BatchObject(id, object, endpoint, inputFileId, completionWindow, status, outputFileId, errorFileId, createdAt, completedAt, failedAt, expiredAt, requestCounts, metadata);
        }
    }
}
