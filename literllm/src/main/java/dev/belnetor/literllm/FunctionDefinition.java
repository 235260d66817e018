/*
 * Describes a callable function as a record with a required name and three optional parts, built
 * by hand or by Jackson through the nested Builder. Missing keys leave name empty and the other
 * three null, and NON_ABSENT leaves the null ones out on writing. For example, a definition built
 * with only withName("f") serializes to a single name key.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import org.jspecify.annotations.Nullable;

/**
 * Function definition.
 *
 * @param name Name
 * @param description Description
 * @param parameters Parameters
 * @param strict Strict
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = FunctionDefinition.Builder.class)
public record FunctionDefinition(
    @JsonProperty("name") String name,
    @JsonProperty("description") @Nullable String description,
    @JsonProperty("parameters") @Nullable Object parameters,
    @JsonProperty("strict") @Nullable Boolean strict
) {

    /** Create a new builder. */
    public static Builder builder() {
        return new Builder();
    }

    /** Name. */
    @JsonProperty("name")
    public String name() {
        return name;
    }

    /** Description. */
    @JsonProperty("description")
    public @Nullable String description() {
        return description;
    }

    /** Parameters. */
    @JsonProperty("parameters")
    public @Nullable Object parameters() {
        // Typed as Object so any JSON value fits. When Jackson reads it, a JSON object becomes a
        // Map and an array becomes a List; on writing, whatever object was set is serialized as
        // is.
        return parameters;
    }

    /** Strict. */
    @JsonProperty("strict")
    public @Nullable Boolean strict() {
        // Boxed Boolean so that null, meaning the key was absent, stays distinct from false and is
        // not written.
        return strict;
    }

    /** Fluent builder for {@link FunctionDefinition}. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        private String name = "";
        private String description = null;
        private Object parameters = null;
        private Boolean strict = null;

        /** Name. */
        @JsonProperty("name")
        public Builder withName(String value) {
            this.name = value;
            return this;
        }
        /** Description. */
        @JsonProperty("description")
        public Builder withDescription(@Nullable String value) {
            this.description = value;
            return this;
        }
        /** Parameters. */
        @JsonProperty("parameters")
        public Builder withParameters(@Nullable Object value) {
            this.parameters = value;
            return this;
        }
        /** Strict. */
        @JsonProperty("strict")
        public Builder withStrict(@Nullable Boolean value) {
            this.strict = value;
            return this;
        }
        /**
         * Builds from the current fields without any checks, so an empty name passes through
         * unchanged.
         */
        public FunctionDefinition build() {
            return new FunctionDefinition(name, description, parameters, strict);
        }
    }
}
