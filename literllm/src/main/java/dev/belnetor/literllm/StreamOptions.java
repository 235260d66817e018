/*
 * Wraps the single optional include_usage flag; Jackson reads it through Builder and writes it
 * with a null flag left out.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import org.jspecify.annotations.Nullable;

@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = StreamOptions.Builder.class)
public record StreamOptions(@JsonProperty("include_usage") @Nullable Boolean includeUsage) {

  public static Builder builder() {
    return new Builder();
  }

  @JsonProperty("include_usage")
  @Nullable
  public Boolean includeUsage() {
    return includeUsage;
  }

  /**
   * Unknown keys are ignored when reading.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
  public static final class Builder {
    @JsonProperty("include_usage")
    private @Nullable Boolean includeUsage;

    @JsonProperty("include_usage")
    public Builder withIncludeUsage(@Nullable Boolean value) {
      this.includeUsage = value;
      return this;
    }

    public StreamOptions build() {
      return new StreamOptions(includeUsage);
    }
  }
}
