/*
 * Carries a document's payload and MIME type. Jackson reads it through the builder, ignoring
 * unknown keys, and writes both fields under their JSON names.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

/**
 * A document inside a content part: data is a base64 payload or a {@code data:} URL (see
 * LiterLlm.encodeDataUrl), mediaType its MIME type, e.g. application/pdf.
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = DocumentContent.Builder.class)
public record DocumentContent(
        @JsonProperty("data") String data,
        @JsonProperty("media_type") String mediaType) {

    public static Builder builder() {
        return new Builder();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        private String data;
        /**
         * The snake_case name media_type is bound on both the field and its setter, so the JSON
         * key maps to mediaType.
         */
        @JsonProperty("media_type")
        private String mediaType;

        @JsonProperty("data")
        public Builder withData(final String value) {
            this.data = value;
            return this;
        }

        @JsonProperty("media_type")
        public Builder withMediaType(final String value) {
            this.mediaType = value;
            return this;
        }

        /**
         * Either field left unset is null in the record, and build makes no check.
         */
        public DocumentContent build() {
            return new DocumentContent(data, mediaType);
        }
    }
}
