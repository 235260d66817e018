/*
 * Holds an audio payload and its format as two strings, read from JSON through the builder and
 * written back with unset values dropped.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = AudioContent.Builder.class)
public record AudioContent(
        @JsonProperty("data") String data,
        @JsonProperty("format") String format) {

    public static Builder builder() {
        return new Builder();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        /**
         * Neither field has a default, so a missing data or format key leaves that component null,
         * and serialization then omits it.
         */
        private String data;
        private String format;

        @JsonProperty("data")
        public Builder withData(final String value) {
            this.data = value;
            return this;
        }

        @JsonProperty("format")
        public Builder withFormat(final String value) {
            this.format = value;
            return this;
        }

        /**
         * Copies both fields as they were set, with no check that either one is present.
         */
        public AudioContent build() {
            return new AudioContent(data, format);
        }
    }
}
