/*
 * Pairs an auth header style with an optional environment variable name, parsed from the keys type
 * and env_var through the builder.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import org.jspecify.annotations.Nullable;

@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = AuthConfig.Builder.class)
public record AuthConfig(
        @JsonProperty("type") AuthHeaderFormat authType,
        @JsonProperty("env_var") @Nullable String envVar) {

    public static Builder builder() {
        return new Builder();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        /**
         * The type key is turned into an AuthHeaderFormat by its fromValue, so an unlisted tag
         * such as "basic" makes the parse fail.
         */
        @JsonProperty("type")
        private AuthHeaderFormat authType;
        @JsonProperty("env_var")
        private @Nullable String envVar;

        @JsonProperty("type")
        public Builder withAuthType(final AuthHeaderFormat value) {
            this.authType = value;
            return this;
        }

        @JsonProperty("env_var")
        public Builder withEnvVar(@Nullable final String value) {
            this.envVar = value;
            return this;
        }

        /**
         * An unset auth type stays null and, under the non-absent rule, is left out of the written
         * JSON along with an unset env_var.
         */
        public AuthConfig build() {
            return new AuthConfig(authType, envVar);
        }
    }
}
