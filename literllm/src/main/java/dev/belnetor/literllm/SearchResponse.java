/*
 * Search response holding the result list and the model name. Jackson fills it through the
 * builder, which ignores unknown keys and hands both values to the record in build().
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = SearchResponse.Builder.class)
public record SearchResponse(@JsonProperty("results") List<SearchResult> results, @JsonProperty("model") String model) {

    public static Builder builder() {
        return new Builder();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with")
    public static final class Builder {
        /**
         * Defaults to an empty immutable list, so a response without results gives an empty list
         * rather than null. Each entry is read through SearchResult's own builder.
         */
        private List<SearchResult> results = List.of();
        private String model;

        @JsonProperty("results")
        public Builder withResults(List<SearchResult> results) {
            this.results = results;
            return this;
        }

        @JsonProperty("model")
        public Builder withModel(String model) {
            this.model = model;
            return this;
        }

        public SearchResponse build() {
            return new SearchResponse(results, model);
        }
    }
}
