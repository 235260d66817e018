/*
 * Immutable pair of optional name and arguments strings, nested in StreamDelta and StreamToolCall;
 * Jackson reads it through Builder and writes it with null members left out.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import org.jspecify.annotations.Nullable;

@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = StreamFunctionCall.Builder.class)
public record StreamFunctionCall(
    @JsonProperty("name") @Nullable String name,
    @JsonProperty("arguments") @Nullable String arguments) {

  public static Builder builder() {
    return new Builder();
  }

  @JsonProperty("name")
  @Nullable
  public String name() {
    return name;
  }

  /**
   * arguments is held as a plain String; nothing here parses or validates it.
   */
  @JsonProperty("arguments")
  @Nullable
  public String arguments() {
    return arguments;
  }

  /**
   * Unknown keys are skipped, and an absent key leaves its field null, so {"name":"f"} builds a
   * call whose arguments is null.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
  public static final class Builder {
    private @Nullable String name;
    private @Nullable String arguments;

    @JsonProperty("name")
    public Builder withName(@Nullable String value) {
      this.name = value;
      return this;
    }

    @JsonProperty("arguments")
    public Builder withArguments(@Nullable String value) {
      this.arguments = value;
      return this;
    }

    public StreamFunctionCall build() {
      return new StreamFunctionCall(name, arguments);
    }
  }
}
