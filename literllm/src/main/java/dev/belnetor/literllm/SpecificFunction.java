/*
 * Names one function as a single-field record. Jackson reads it through the builder, ignoring
 * unknown keys, and omits the name key on writing when it is null.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = SpecificFunction.Builder.class)
public record SpecificFunction(@JsonProperty("name") String name) {

    public static Builder builder() {
        return new Builder();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with")
    public static final class Builder {
        /**
         * Null until withName runs. build() passes it on unchecked.
         */
        private String name;

        @JsonProperty("name")
        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public SpecificFunction build() {
            return new SpecificFunction(name);
        }
    }
}
