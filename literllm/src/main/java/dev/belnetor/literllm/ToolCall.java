/*
 * Immutable tool call holding an id, a ToolType and a FunctionCall, none marked nullable; Jackson
 * writes it from the accessors and reads it through Builder, mapping the JSON type key to
 * callType.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

/**
 * With no nullable members, NON_ABSENT drops only a member that was left null, such as an id never
 * set on the Builder.
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = ToolCall.Builder.class)
public record ToolCall(
    @JsonProperty("id") String id,
    @JsonProperty("type") ToolType callType,
    @JsonProperty("function") FunctionCall function) {

  public static Builder builder() {
    return new Builder();
  }

  @JsonProperty("id")
  public String id() {
    return id;
  }

  @JsonProperty("type")
  public ToolType callType() {
    return callType;
  }

  @JsonProperty("function")
  public FunctionCall function() {
    return function;
  }

  /**
   * Unknown keys are skipped when reading; build() does no validation, so each of the three
   * setters must be called to get a complete call.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
  public static final class Builder {
    private String id;
    @JsonProperty("type")
    private ToolType callType;
    private FunctionCall function;

    @JsonProperty("id")
    public Builder withId(String value) {
      this.id = value;
      return this;
    }

    /**
     * Reading goes through ToolType.fromValue, so only "function", in any case, is accepted.
     */
    @JsonProperty("type")
    public Builder withCallType(ToolType value) {
      this.callType = value;
      return this;
    }

    @JsonProperty("function")
    public Builder withFunction(FunctionCall value) {
      this.function = value;
      return this;
    }

    public ToolCall build() {
      return new ToolCall(id, callType, function);
    }
  }
}
