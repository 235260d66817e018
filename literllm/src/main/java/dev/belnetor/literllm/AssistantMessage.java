/*
 * Models an assistant chat message whose five parts are all optional. It is built by hand through
 * the fluent builder, or by Jackson, which routes each snake_case key to the matching with-method
 * and then calls build. Serialization omits null components, so a message carrying only content
 * writes just the content key.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;

import org.jspecify.annotations.Nullable;

@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = AssistantMessage.Builder.class)
public record AssistantMessage(
        @JsonProperty("content") @Nullable AssistantContent content,
        @JsonProperty("name") @Nullable String name,
        @JsonProperty("tool_calls") @Nullable List<ToolCall> toolCalls,
        @JsonProperty("refusal") @Nullable String refusal,
        @JsonProperty("function_call") @Nullable FunctionCall functionCall) {

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Keys in the input that match no with-method are skipped instead of failing the parse.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        private @Nullable AssistantContent content;
        private @Nullable String name;
        /**
         * The same snake_case key is also declared on withToolCalls below, which is the method
         * Jackson calls while parsing.
         */
        @JsonProperty("tool_calls")
        private @Nullable List<ToolCall> toolCalls;
        private @Nullable String refusal;
        @JsonProperty("function_call")
        private @Nullable FunctionCall functionCall;

        @JsonProperty("content")
        public Builder withContent(@Nullable final AssistantContent value) {
            this.content = value;
            return this;
        }

        @JsonProperty("name")
        public Builder withName(@Nullable final String value) {
            this.name = value;
            return this;
        }

        @JsonProperty("tool_calls")
        public Builder withToolCalls(@Nullable final List<ToolCall> value) {
            this.toolCalls = value;
            return this;
        }

        @JsonProperty("refusal")
        public Builder withRefusal(@Nullable final String value) {
            this.refusal = value;
            return this;
        }

        @JsonProperty("function_call")
        public Builder withFunctionCall(@Nullable final FunctionCall value) {
            this.functionCall = value;
            return this;
        }

        /**
         * Any with-method never called leaves its component null. No field is required, so an
         * empty builder yields an all-null message that serializes as {}.
         */
        public AssistantMessage build() {
            return new AssistantMessage(content, name, toolCalls, refusal, functionCall);
        }
    }
}
