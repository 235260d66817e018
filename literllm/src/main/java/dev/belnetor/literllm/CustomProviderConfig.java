/*
 * Configures an extra provider by name, base URL, auth header format and the model prefixes tied
 * to it. Jackson reads it through the Builder and writes it through the annotated accessors, and
 * null components are omitted on output.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = CustomProviderConfig.Builder.class)
public record CustomProviderConfig(
    @JsonProperty("name") String name,
    @JsonProperty("base_url") String baseUrl,
    @JsonProperty("auth_header") AuthHeaderFormat authHeader,
    @JsonProperty("model_prefixes") List<String> modelPrefixes
) {

    public static Builder builder() {
        return new Builder();
    }

    @JsonProperty("name")
    public String name() {
        return name;
    }

    @JsonProperty("base_url")
    public String baseUrl() {
        return baseUrl;
    }

    @JsonProperty("auth_header")
    public AuthHeaderFormat authHeader() {
        return authHeader;
    }

    @JsonProperty("model_prefixes")
    public List<String> modelPrefixes() {
        return modelPrefixes;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        private String name;
        @JsonProperty("base_url") private String baseUrl;
        @JsonProperty("auth_header") private AuthHeaderFormat authHeader;
        /**
         * Defaults to an immutable empty list, so JSON without "model_prefixes" yields [] rather
         * than null, and adding to that list throws UnsupportedOperationException.
         */
        @JsonProperty("model_prefixes") private List<String> modelPrefixes = List.of();

        @JsonProperty("name")
        public Builder withName(String value) {
            this.name = value;
            return this;
        }

        @JsonProperty("base_url")
        public Builder withBaseUrl(String value) {
            this.baseUrl = value;
            return this;
        }

        @JsonProperty("auth_header")
        public Builder withAuthHeader(AuthHeaderFormat value) {
            this.authHeader = value;
            return this;
        }

        /**
         * Stores the given list reference as is. Passing null replaces the empty default and drops
         * the key on output, while an empty list is still written as [].
         */
        @JsonProperty("model_prefixes")
        public Builder withModelPrefixes(List<String> value) {
            this.modelPrefixes = value;
            return this;
        }

        /**
         * Other components are not checked and stay null when unset.
         */
        public CustomProviderConfig build() {
            return new CustomProviderConfig(name, baseUrl, authHeader, modelPrefixes);
        }
    }
}
