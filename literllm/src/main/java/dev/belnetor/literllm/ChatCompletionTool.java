/*
 * Pairs a tool type with a function definition as a JSON object with "type" and "function" keys,
 * deserialized through the nested Builder. The record component is named toolType but maps to the
 * "type" key.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

/** A tool definition in a chat completion request. */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = ChatCompletionTool.Builder.class)
public record ChatCompletionTool(
        @JsonProperty("type") ToolType toolType,
        @JsonProperty("function") FunctionDefinition function) {

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        /**
         * Both fields start null and build() runs no checks, so leaving one unset yields a record
         * with null there, and NON_ABSENT then drops that key from the output.
         */
        @JsonProperty("type") private ToolType toolType = null;
        private FunctionDefinition function = null;

        @JsonProperty("type") public Builder withToolType(ToolType v) { this.toolType = v; return this; }
        @JsonProperty("function") public Builder withFunction(FunctionDefinition v) { this.function = v; return this; }

        public ChatCompletionTool build() {
            return new ChatCompletionTool(toolType, function);
        }
    }

    public static Builder builder() {
        return new Builder();
    }
}
