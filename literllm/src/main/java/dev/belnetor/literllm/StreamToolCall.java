/*
 * Immutable streamed tool-call entry: an int index plus an optional id, type and nested
 * StreamFunctionCall. Jackson reads it only through Builder and writes it from the accessors,
 * omitting null members; the JSON type key maps to callType through ToolType's wire string.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import org.jspecify.annotations.Nullable;

@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = StreamToolCall.Builder.class)
public record StreamToolCall(
    @JsonProperty("index") int index,
    @JsonProperty("id") @Nullable String id,
    @JsonProperty("type") @Nullable ToolType callType,
    @JsonProperty("function") @Nullable StreamFunctionCall function) {

  public static Builder builder() {
    return new Builder();
  }

  /**
   * index is a primitive, so NON_ABSENT never drops it: an index of 0 is written as "index":0.
   */
  @JsonProperty("index")
  public int index() {
    return index;
  }

  @JsonProperty("id")
  @Nullable
  public String id() {
    return id;
  }

  @JsonProperty("type")
  @Nullable
  public ToolType callType() {
    return callType;
  }

  @JsonProperty("function")
  @Nullable
  public StreamFunctionCall function() {
    return function;
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
  public static final class Builder {
    /**
     * Stays 0 when the JSON has no index key, which cannot be told apart from an explicit 0.
     */
    private int index;
    private @Nullable String id;
    @JsonProperty("type")
    private @Nullable ToolType callType;
    private @Nullable StreamFunctionCall function;

    @JsonProperty("index")
    public Builder withIndex(int value) {
      this.index = value;
      return this;
    }

    @JsonProperty("id")
    public Builder withId(@Nullable String value) {
      this.id = value;
      return this;
    }

    /**
     * Reading goes through ToolType.fromValue, so "FUNCTION" is accepted and any other string
     * fails the whole read.
     */
    @JsonProperty("type")
    public Builder withCallType(@Nullable ToolType value) {
      this.callType = value;
      return this;
    }

    @JsonProperty("function")
    public Builder withFunction(@Nullable StreamFunctionCall value) {
      this.function = value;
      return this;
    }

    public StreamToolCall build() {
      return new StreamToolCall(index, id, callType, function);
    }
  }
}
