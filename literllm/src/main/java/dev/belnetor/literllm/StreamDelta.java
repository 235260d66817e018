/*
 * Immutable value for one JSON object whose keys role, content, tool_calls, function_call and
 * refusal are each optional. Jackson writes it from the annotated accessors and reads it only
 * through Builder, whose with-setters match the JSON keys and whose build() makes the record. Code
 * can fill a Builder by hand through builder().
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
 * NON_ABSENT leaves out null members, so a delta with only content set is written as
 * {"content":"hi"} and an all-null delta as {}.
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = StreamDelta.Builder.class)
public record StreamDelta(
    @JsonProperty("role") @Nullable String role,
    @JsonProperty("content") @Nullable String content,
    @JsonProperty("tool_calls") @Nullable List<StreamToolCall> toolCalls,
    @JsonProperty("function_call") @Nullable StreamFunctionCall functionCall,
    @JsonProperty("refusal") @Nullable String refusal) {

  public static Builder builder() {
    return new Builder();
  }

  @JsonProperty("role")
  @Nullable
  public String role() {
    return role;
  }

  @JsonProperty("content")
  @Nullable
  public String content() {
    return content;
  }

  /**
   * The list is stored as passed and is not copied, so later changes to the caller's list show
   * through this record.
   */
  @JsonProperty("tool_calls")
  @Nullable
  public List<StreamToolCall> toolCalls() {
    return toolCalls;
  }

  @JsonProperty("function_call")
  @Nullable
  public StreamFunctionCall functionCall() {
    return functionCall;
  }

  @JsonProperty("refusal")
  @Nullable
  public String refusal() {
    return refusal;
  }

  /**
   * Keys other than the five are skipped instead of failing the read; setters may run in any
   * order, and the last call for a key wins.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
  public static final class Builder {
    private @Nullable String role;
    private @Nullable String content;
    @JsonProperty("tool_calls")
    private @Nullable List<StreamToolCall> toolCalls;
    @JsonProperty("function_call")
    private @Nullable StreamFunctionCall functionCall;
    private @Nullable String refusal;

    @JsonProperty("role")
    public Builder withRole(@Nullable String value) {
      this.role = value;
      return this;
    }

    @JsonProperty("content")
    public Builder withContent(@Nullable String value) {
      this.content = value;
      return this;
    }

    @JsonProperty("tool_calls")
    public Builder withToolCalls(@Nullable List<StreamToolCall> value) {
      this.toolCalls = value;
      return this;
    }

    @JsonProperty("function_call")
    public Builder withFunctionCall(@Nullable StreamFunctionCall value) {
      this.functionCall = value;
      return this;
    }

    @JsonProperty("refusal")
    public Builder withRefusal(@Nullable String value) {
      this.refusal = value;
      return this;
    }

    /**
     * Reads the current fields, so the builder can be reused; each call makes a new record that
     * shares the same list reference.
     */
    public StreamDelta build() {
      return new StreamDelta(role, content, toolCalls, functionCall, refusal);
    }
  }
}
