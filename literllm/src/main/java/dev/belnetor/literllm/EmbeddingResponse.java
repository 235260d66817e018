/*
 * Holds an embedding reply as an immutable record that Jackson reads through the nested Builder.
 * Jackson routes each JSON key to the matching with-method, skips keys the builder does not know,
 * and then calls build(). Keys missing from the JSON keep the builder's defaults: object and model
 * become empty strings, data an empty immutable list, and usage null. On writing, the class-level
 * NON_ABSENT rule drops usage when it is null but always writes the other three.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * Embedding response.
 *
 * @param object Object
 * @param data Data
 * @param model Model
 * @param usage Usage
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = EmbeddingResponse.Builder.class)
public record EmbeddingResponse(
    @JsonProperty("object") String object,
    @JsonProperty("data") List<EmbeddingObject> data,
    @JsonProperty("model") String model,
    @JsonProperty("usage") @Nullable Usage usage
) {

    /** Create a new builder. */
    public static Builder builder() {
        return new Builder();
    }

    /** Object. */
    @JsonProperty("object")
    public String object() {
        return object;
    }

    /** Data. */
    @JsonProperty("data")
    @SuppressWarnings("EI_EXPOSE_REP")
    public List<EmbeddingObject> data() {
        // Returns the very list that was passed to the builder, with no copy, so any change made
        // through it is seen by every reader of this record.
        return data;
    }

    /** Model. */
    @JsonProperty("model")
    public String model() {
        return model;
    }

    /** Usage. */
    @JsonProperty("usage")
    public @Nullable Usage usage() {
        return usage;
    }

    /** Fluent builder for {@link EmbeddingResponse}. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        private String object = "";
        /**
         * List.of() is immutable, so on a response built without data, add or remove calls through
         * data() throw UnsupportedOperationException.
         */
        private List<EmbeddingObject> data = List.of();
        private String model = "";
        private @Nullable Usage usage = null;

        /** Object. */
        @JsonProperty("object")
        public Builder withObject(String value) {
            this.object = value;
            return this;
        }
        /** Data. */
        @JsonProperty("data")
        public Builder withData(List<EmbeddingObject> value) {
            this.data = value;
            return this;
        }
        /** Model. */
        @JsonProperty("model")
        public Builder withModel(String value) {
            this.model = value;
            return this;
        }
        /** Usage. */
        @JsonProperty("usage")
        public Builder withUsage(@Nullable Usage value) {
            this.usage = value;
            return this;
        }
        public EmbeddingResponse build() {
            return new EmbeddingResponse(object, data, model, usage);
        }
    }
}
