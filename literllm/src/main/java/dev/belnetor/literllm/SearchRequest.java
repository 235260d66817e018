/*
 * Search request with a required model and query plus optional limits. Callers set fields through
 * the builder's with-methods, and build() passes them into the record in declaration order.
 * Jackson uses the same builder to read JSON and skips unknown keys. When the record is written,
 * NON_ABSENT omits any null component, so unset max_results, search_domain_filter or country do
 * not appear in the payload.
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
 * Call {@link Builder#build()} to produce a {@code SearchRequest} instance.
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = SearchRequest.Builder.class)
public record SearchRequest(
    @JsonProperty("model") String model,
    @JsonProperty("query") String query,
    @JsonProperty("max_results") @Nullable Integer maxResults,
    @JsonProperty("search_domain_filter") @Nullable List<String> searchDomainFilter,
    @JsonProperty("country") @Nullable String country) {

    public static Builder builder() {
        return new Builder();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with")
    public static final class Builder {
        /**
         * model and query have no defaults, and build() does not check them. Leaving either unset
         * gives a record holding null there, which is then dropped on writing.
         */
        private String model;
        private String query;

        /**
         * Boxed Integer, so an unset limit stays null and is omitted. An int would default to 0
         * and be sent every time.
         */
        @JsonProperty("max_results")
        private @Nullable Integer maxResults;

        @JsonProperty("search_domain_filter")
        private @Nullable List<String> searchDomainFilter;

        private @Nullable String country;

        @JsonProperty("model")
        public Builder withModel(String model) {
            this.model = model;
            return this;
        }

        @JsonProperty("query")
        public Builder withQuery(String query) {
            this.query = query;
            return this;
        }

        @JsonProperty("max_results")
        public Builder withMaxResults(@Nullable Integer maxResults) {
            this.maxResults = maxResults;
            return this;
        }

        @JsonProperty("search_domain_filter")
        public Builder withSearchDomainFilter(@Nullable List<String> searchDomainFilter) {
            this.searchDomainFilter = searchDomainFilter;
            return this;
        }

        @JsonProperty("country")
        public Builder withCountry(@Nullable String country) {
            this.country = country;
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(model, query, maxResults, searchDomainFilter, country);
        }
    }
}
