/*
 * Top-level response record that Jackson fills through its nested builder. Each with-method takes
 * one JSON key, with created_at mapped to createdAt, and build() copies every collected field into
 * the record constructor in declaration order. Unknown keys are skipped during reading. On
 * writing, NON_ABSENT omits any null component, such as a missing usage or error.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;

import org.jspecify.annotations.Nullable;

@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = ResponseObject.Builder.class)
public record ResponseObject(
    @JsonProperty("id") String id,
    @JsonProperty("object") String object,
    @JsonProperty("created_at") long createdAt,
    @JsonProperty("model") String model,
    @JsonProperty("status") String status,
    @JsonProperty("output") List<ResponseOutputItem> output,
    @JsonProperty("usage") @Nullable ResponseUsage usage,
    @JsonProperty("error") @Nullable Object error) {

    public static Builder builder() {
        return new Builder();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with")
    public static final class Builder {
        private String id;
        private String object;

        /**
         * A missing created_at leaves this at 0, so the record cannot tell an absent timestamp
         * from one equal to 0.
         */
        @JsonProperty("created_at")
        private long createdAt;

        private String model;
        private String status;
        /**
         * Starts as an empty immutable list, so a response without an output key yields an empty
         * list rather than null. Whatever list withOutput receives replaces it as-is.
         */
        private List<ResponseOutputItem> output = List.of();
        private @Nullable ResponseUsage usage;
        /**
         * Typed as Object, so Jackson binds the error value to its default types, such as a Map
         * for a JSON object or a String for a JSON string.
         */
        private @Nullable Object error;

        @JsonProperty("id")
        public Builder withId(String id) {
            this.id = id;
            return this;
        }

        @JsonProperty("object")
        public Builder withObject(String object) {
            this.object = object;
            return this;
        }

        @JsonProperty("created_at")
        public Builder withCreatedAt(long createdAt) {
            this.createdAt = createdAt;
            return this;
        }

        @JsonProperty("model")
        public Builder withModel(String model) {
            this.model = model;
            return this;
        }

        @JsonProperty("status")
        public Builder withStatus(String status) {
            this.status = status;
            return this;
        }

        @JsonProperty("output")
        public Builder withOutput(List<ResponseOutputItem> output) {
            this.output = output;
            return this;
        }

        @JsonProperty("usage")
        public Builder withUsage(@Nullable ResponseUsage usage) {
            this.usage = usage;
            return this;
        }

        @JsonProperty("error")
        public Builder withError(@Nullable Object error) {
            this.error = error;
            return this;
        }

        public ResponseObject build() {
            return new ResponseObject(id, object, createdAt, model, status, output, usage, error);
        }
    }
}
