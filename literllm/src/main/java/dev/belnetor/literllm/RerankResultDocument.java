/*
 * Holds the text of a reranked document as a single-field record, which Jackson fills through the
 * builder while skipping unknown keys.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = RerankResultDocument.Builder.class)
public record RerankResultDocument(@JsonProperty("text") String text) {

    public static Builder builder() {
        return new Builder();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with")
    public static final class Builder {
        /**
         * Stays null if the JSON has no text key. build() passes that null through unchecked, and
         * NON_ABSENT then omits it when the record is written.
         */
        private String text;

        @JsonProperty("text")
        public Builder withText(String text) {
            this.text = text;
            return this;
        }

        public RerankResultDocument build() {
            return new RerankResultDocument(text);
        }
    }
}
