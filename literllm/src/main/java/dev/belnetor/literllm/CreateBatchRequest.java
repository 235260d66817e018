/*
 * Describes a request to start a batch: which uploaded file feeds it, the endpoint, the completion
 * window and optional metadata. Callers assemble it through builder() and the with-methods.
 * Jackson uses the same Builder when reading JSON and the annotated accessors when writing it.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import org.jspecify.annotations.Nullable;

/**
 * Top-level request type for creating a batch.
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = CreateBatchRequest.Builder.class)
public record CreateBatchRequest(
    @JsonProperty("input_file_id") String inputFileId,
    @JsonProperty("endpoint") String endpoint,
    @JsonProperty("completion_window") String completionWindow,
    @JsonProperty("metadata") @Nullable Object metadata
) {

    public static Builder builder() {
        return new Builder();
    }

    @JsonProperty("input_file_id")
    public String inputFileId() {
        return inputFileId;
    }

    @JsonProperty("endpoint")
    public String endpoint() {
        return endpoint;
    }

    @JsonProperty("completion_window")
    public String completionWindow() {
        return completionWindow;
    }

    /**
     * Metadata is typed as Object, so it is written according to its runtime type. When read from
     * JSON, an object arrives as a Map and an array as a List, and a null value is omitted from
     * the output.
     */
    @JsonProperty("metadata")
    public @Nullable Object metadata() {
        return metadata;
    }

    /**
     * Unknown JSON keys are skipped rather than failing the read.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        @JsonProperty("input_file_id") private String inputFileId;
        private String endpoint;
        @JsonProperty("completion_window") private String completionWindow;
        private @Nullable Object metadata;

        @JsonProperty("input_file_id")
        public Builder withInputFileId(String value) {
            this.inputFileId = value;
            return this;
        }

        @JsonProperty("endpoint")
        public Builder withEndpoint(String value) {
            this.endpoint = value;
            return this;
        }

        @JsonProperty("completion_window")
        public Builder withCompletionWindow(String value) {
            this.completionWindow = value;
            return this;
        }

        @JsonProperty("metadata")
        public Builder withMetadata(@Nullable Object value) {
            this.metadata = value;
            return this;
        }

        /**
         * Copies fields without checks, so required strings left unset stay null; the record keeps
         * whatever metadata reference was given.
         */
        public CreateBatchRequest build() {
            return new CreateBatchRequest(inputFileId, endpoint, completionWindow, metadata);
        }
    }
}
