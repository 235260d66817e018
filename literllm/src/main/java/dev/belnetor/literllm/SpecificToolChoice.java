/*
 * Pairs a ToolType, stored under the JSON key type, with a SpecificFunction under function, so a
 * tool choice points at one named function. Jackson builds it through the nested builder, and the
 * function object goes through SpecificFunction's own builder.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = SpecificToolChoice.Builder.class)
public record SpecificToolChoice(
    @JsonProperty("type") ToolType choiceType,
    @JsonProperty("function") SpecificFunction function) {

    public static Builder builder() {
        return new Builder();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with")
    public static final class Builder {
        /**
         * Annotated on both the field and the setter so the JSON key type maps to choiceType, a
         * name Jackson would not match on its own.
         */
        @JsonProperty("type")
        private ToolType choiceType;

        private SpecificFunction function;

        @JsonProperty("type")
        public Builder withChoiceType(ToolType choiceType) {
            this.choiceType = choiceType;
            return this;
        }

        @JsonProperty("function")
        public Builder withFunction(SpecificFunction function) {
            this.function = function;
            return this;
        }

        public SpecificToolChoice build() {
            return new SpecificToolChoice(choiceType, function);
        }
    }
}
