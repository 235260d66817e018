/*
 * Holds the body of a chat completion request: model and messages, plus optional sampling, tool,
 * streaming and output settings. The nested Builder serves both Java callers, through builder(),
 * and Jackson, which deserializes through it and ignores unknown keys. Every optional setting
 * starts as null, and NON_ABSENT leaves null components out of the written JSON, so a serialized
 * request carries only the keys that were set. For example, setting model, messages and a
 * temperature of 0.7 yields just those three keys.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;
import java.util.Map;

import org.jspecify.annotations.Nullable;

/** OpenAI-compatible chat completion request. */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = ChatCompletionRequest.Builder.class)
public record ChatCompletionRequest(
        @JsonProperty("model") String model,
        @JsonProperty("messages") List<Message> messages,
        @JsonProperty("temperature") @Nullable Double temperature,
        @JsonProperty("top_p") @Nullable Double topP,
        @JsonProperty("n") @Nullable Integer n,
        @JsonProperty("stream") @Nullable Boolean stream,
        @JsonProperty("stop") @Nullable StopSequence stop,
        @JsonProperty("max_tokens") @Nullable Long maxTokens,
        @JsonProperty("presence_penalty") @Nullable Double presencePenalty,
        @JsonProperty("frequency_penalty") @Nullable Double frequencyPenalty,
        @JsonProperty("logit_bias") @Nullable Map<String, Double> logitBias,
        @JsonProperty("user") @Nullable String user,
        @JsonProperty("tools") @Nullable List<ChatCompletionTool> tools,
        @JsonProperty("tool_choice") @Nullable ToolChoice toolChoice,
        @JsonProperty("parallel_tool_calls") @Nullable Boolean parallelToolCalls,
        @JsonProperty("response_format") @Nullable ResponseFormat responseFormat,
        @JsonProperty("stream_options") @Nullable StreamOptions streamOptions,
        @JsonProperty("seed") @Nullable Long seed,
        @JsonProperty("reasoning_effort") @Nullable ReasoningEffort reasoningEffort,
        @JsonProperty("extra_body") @Nullable Object extraBody) {

    /**
     * The builder is mutable and not synchronized. Each with-method overwrites its field and
     * returns the same builder, so the last call for a key wins, and passing null clears an option
     * set earlier.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        /**
         * model and messages are the only fields with non-null defaults, so an unset model is
         * written as "" and unset messages as [], since NON_ABSENT drops only nulls.
         */
        private String model = "";
        private List<Message> messages = List.of();
        /**
         * The remaining fields default to null and stay out of the JSON until a value is supplied.
         */
        private Double temperature = null;
        @JsonProperty("top_p") private Double topP = null;
        private Integer n = null;
        /**
         * stream is a Boolean rather than a boolean, so null (omitted) is distinct from false,
         * which is written out.
         */
        private Boolean stream = null;
        private @Nullable StopSequence stop = null;
        @JsonProperty("max_tokens") private Long maxTokens = null;
        @JsonProperty("presence_penalty") private Double presencePenalty = null;
        @JsonProperty("frequency_penalty") private Double frequencyPenalty = null;
        /**
         * An empty map here is still written as {}, because only a null value is left out.
         */
        @JsonProperty("logit_bias") private Map<String, Double> logitBias = null;
        private String user = null;
        private List<ChatCompletionTool> tools = null;
        @JsonProperty("tool_choice") private @Nullable ToolChoice toolChoice = null;
        @JsonProperty("parallel_tool_calls") private Boolean parallelToolCalls = null;
        @JsonProperty("response_format") private @Nullable ResponseFormat responseFormat = null;
        @JsonProperty("stream_options") private @Nullable StreamOptions streamOptions = null;
        private Long seed = null;
        @JsonProperty("reasoning_effort") private @Nullable ReasoningEffort reasoningEffort = null;
        /**
         * Any value Jackson can serialize fits here. It is written as an ordinary property named
         * extra_body, nested rather than merged into the top level.
         */
        @JsonProperty("extra_body") private Object extraBody = null;

        @JsonProperty("model") public Builder withModel(String v) { this.model = v; return this; }
        /**
         * The list is stored as given, and build() passes it into the record without a copy, so
         * later changes to it show up in the built request.
         */
        @JsonProperty("messages") public Builder withMessages(List<Message> v) { this.messages = v; return this; }
        @JsonProperty("temperature") public Builder withTemperature(@Nullable Double v) { this.temperature = v; return this; }
        @JsonProperty("top_p") public Builder withTopP(@Nullable Double v) { this.topP = v; return this; }
        @JsonProperty("n") public Builder withN(@Nullable Integer v) { this.n = v; return this; }
        @JsonProperty("stream") public Builder withStream(@Nullable Boolean v) { this.stream = v; return this; }
        @JsonProperty("stop") public Builder withStop(@Nullable StopSequence v) { this.stop = v; return this; }
        @JsonProperty("max_tokens") public Builder withMaxTokens(@Nullable Long v) { this.maxTokens = v; return this; }
        @JsonProperty("presence_penalty") public Builder withPresencePenalty(@Nullable Double v) { this.presencePenalty = v; return this; }
        @JsonProperty("frequency_penalty") public Builder withFrequencyPenalty(@Nullable Double v) { this.frequencyPenalty = v; return this; }
        @JsonProperty("logit_bias") public Builder withLogitBias(@Nullable Map<String, Double> v) { this.logitBias = v; return this; }
        @JsonProperty("user") public Builder withUser(@Nullable String v) { this.user = v; return this; }
        @JsonProperty("tools") public Builder withTools(@Nullable List<ChatCompletionTool> v) { this.tools = v; return this; }
        @JsonProperty("tool_choice") public Builder withToolChoice(@Nullable ToolChoice v) { this.toolChoice = v; return this; }
        @JsonProperty("parallel_tool_calls") public Builder withParallelToolCalls(@Nullable Boolean v) { this.parallelToolCalls = v; return this; }
        @JsonProperty("response_format") public Builder withResponseFormat(@Nullable ResponseFormat v) { this.responseFormat = v; return this; }
        @JsonProperty("stream_options") public Builder withStreamOptions(@Nullable StreamOptions v) { this.streamOptions = v; return this; }
        @JsonProperty("seed") public Builder withSeed(@Nullable Long v) { this.seed = v; return this; }
        @JsonProperty("reasoning_effort") public Builder withReasoningEffort(@Nullable ReasoningEffort v) { this.reasoningEffort = v; return this; }
        @JsonProperty("extra_body") public Builder withExtraBody(@Nullable Object v) { this.extraBody = v; return this; }

        /**
         * Arguments are positional and must match the record's component order. Several neighbours
         * share a type (temperature, topP, presencePenalty and frequencyPenalty are all Double),
         * so a swap here would still compile.
         */
        public ChatCompletionRequest build() {
            return new ChatCompletionRequest(
                    model, messages, temperature, topP, n, stream, stop, maxTokens,
                    presencePenalty, frequencyPenalty, logitBias, user, tools, toolChoice,
                    parallelToolCalls, responseFormat, streamOptions, seed, reasoningEffort,
                    extraBody);
        }
    }

    /**
     * Each call returns a fresh builder with every field at its default.
     */
    public static Builder builder() {
        return new Builder();
    }
}
