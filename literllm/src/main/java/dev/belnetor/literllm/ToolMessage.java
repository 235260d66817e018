/*
 * Immutable message holding a required content string, a required tool_call_id and an optional
 * name; Jackson reads it through Builder and writes it with a null name left out.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import org.jspecify.annotations.Nullable;

@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = ToolMessage.Builder.class)
public record ToolMessage(
    @JsonProperty("content") String content,
    @JsonProperty("tool_call_id") String toolCallId,
    @JsonProperty("name") @Nullable String name) {

  public static Builder builder() {
    return new Builder();
  }

  @JsonProperty("content")
  public String content() {
    return content;
  }

  @JsonProperty("tool_call_id")
  public String toolCallId() {
    return toolCallId;
  }

  @JsonProperty("name")
  @Nullable
  public String name() {
    return name;
  }

  /**
   * Unknown keys are skipped on read.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
  public static final class Builder {
    private String content;
    /**
     * Maps the snake_case key tool_call_id onto the camelCase field and its setter.
     */
    @JsonProperty("tool_call_id")
    private String toolCallId;
    private @Nullable String name;

    @JsonProperty("content")
    public Builder withContent(String value) {
      this.content = value;
      return this;
    }

    @JsonProperty("tool_call_id")
    public Builder withToolCallId(String value) {
      this.toolCallId = value;
      return this;
    }

    @JsonProperty("name")
    public Builder withName(@Nullable String value) {
      this.name = value;
      return this;
    }

    /**
     * No check is made that content and toolCallId were set; callers must supply both, or the
     * record holds null there and NON_ABSENT drops those keys when it is written.
     */
    public ToolMessage build() {
      return new ToolMessage(content, toolCallId, name);
    }
  }
}
