/*
 * Holds an image-generation response: a creation timestamp and the list of generated images.
 * Jackson deserializes it through Builder, which skips unknown keys, fills the fields from the
 * "created" and "data" keys, and passes them unchanged to the record constructor. Components that
 * are absent on output are omitted when serializing.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;

/**
 * The {@code /images/generations} response.
 *
 * @param created creation timestamp
 * @param data generated images
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = ImagesResponse.Builder.class)
public record ImagesResponse(@JsonProperty("created") long created, @JsonProperty("data") List<Image> data) {
    /**
     * The {@code /images/generations} response.
     *
     * @param created creation timestamp
     * @param data generated images
     */
    public ImagesResponse {
    }

    public static Builder builder() {
        return new Builder();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        /**
         * As a primitive this stays 0 when the JSON has no "created" key.
         */
        private long created;

        /**
         * Starts as an immutable empty list, so a response without "data" yields an empty list
         * rather than null.
         */
        private List<Image> data = List.of();

        @JsonProperty("created")
        public Builder withCreated(final long created) {
            this.created = created;
            return this;
        }

        @JsonProperty("data")
        public Builder withData(final List<Image> data) {
            // Keeps the caller's list reference without copying it, and the record's empty compact
            // constructor does not copy it either.
            this.data = data;
            return this;
        }

        public ImagesResponse build() {
            return new ImagesResponse(created, data);
        }
    }
}
