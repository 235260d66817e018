/*
 * The moderation request body holds the input texts and an optional model name; the Builder starts
 * input as an empty immutable list and model as null, and NON_ABSENT then omits a null model from
 * the written JSON instead of sending it as null.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;

import org.jspecify.annotations.Nullable;

/** Request body of /moderations: the texts to check, with an optional model. */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = ModerationRequest.Builder.class)
public record ModerationRequest(
    @JsonProperty("input") List<String> input,
    @JsonProperty("model") @Nullable String model) {

  public static Builder builder() {
    return new Builder();
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
  public static final class Builder {
    /**
     * Because of this default, a request built without withInput still serializes as "input":[]
     * rather than dropping the field.
     */
    private List<String> input = List.of();
    private @Nullable String model;

    @JsonProperty("input") public Builder withInput(List<String> v) { this.input = v; return this; }
    @JsonProperty("model") public Builder withModel(@Nullable String v) { this.model = v; return this; }

    public ModerationRequest build() {
      return new ModerationRequest(input, model);
    }
  }
}
