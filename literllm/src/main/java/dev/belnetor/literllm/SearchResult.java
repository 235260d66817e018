/*
 * One search hit with a title, url, snippet and optional date. Jackson reads it through the
 * builder, where each with-method takes one JSON key before build() creates the record. Unknown
 * keys are skipped.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import org.jspecify.annotations.Nullable;

@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = SearchResult.Builder.class)
public record SearchResult(
    @JsonProperty("title") String title,
    @JsonProperty("url") String url,
    @JsonProperty("snippet") String snippet,
    @JsonProperty("date") @Nullable String date) {

    public static Builder builder() {
        return new Builder();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with")
    public static final class Builder {
        /**
         * None of these has a default, and build() performs no checks, so a missing key leaves
         * null in the record.
         */
        private String title;
        private String url;
        private String snippet;
        /**
         * The date is kept as a raw string and is not parsed. A hit without one keeps null, and
         * NON_ABSENT leaves it out when the record is written back.
         */
        private @Nullable String date;

        @JsonProperty("title")
        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        @JsonProperty("url")
        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        @JsonProperty("snippet")
        public Builder withSnippet(String snippet) {
            this.snippet = snippet;
            return this;
        }

        @JsonProperty("date")
        public Builder withDate(@Nullable String date) {
            this.date = date;
            return this;
        }

        public SearchResult build() {
            return new SearchResult(title, url, snippet, date);
        }
    }
}
