/*
 * Immutable rerank result entry that Jackson reads through the nested builder and writes from the
 * record components. Each with-method takes one JSON key (index, relevance_score, document), and
 * build() hands the collected values to the record constructor. Unknown keys are skipped on
 * reading, and NON_ABSENT leaves out a null document on writing.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import org.jspecify.annotations.Nullable;

@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = RerankResult.Builder.class)
public record RerankResult(
    @JsonProperty("index") int index,
    @JsonProperty("relevance_score") double relevanceScore,
    @JsonProperty("document") @Nullable RerankResultDocument document) {

    public static Builder builder() {
        return new Builder();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with")
    public static final class Builder {
        /**
         * Primitive fields default to 0 and 0.0 when the JSON omits them, so a missing index or
         * score looks the same as a real zero.
         */
        private int index;

        @JsonProperty("relevance_score")
        private double relevanceScore;

        private @Nullable RerankResultDocument document;

        @JsonProperty("index")
        public Builder withIndex(int index) {
            this.index = index;
            return this;
        }

        @JsonProperty("relevance_score")
        public Builder withRelevanceScore(double relevanceScore) {
            this.relevanceScore = relevanceScore;
            return this;
        }

        @JsonProperty("document")
        public Builder withDocument(@Nullable RerankResultDocument document) {
            this.document = document;
            return this;
        }

        public RerankResult build() {
            return new RerankResult(index, relevanceScore, document);
        }
    }
}
