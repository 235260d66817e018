/*
 * Immutable token counts for prompt, completion and total, each an optional Long, plus optional
 * PromptTokensDetails. Jackson reads it through Builder, ignoring unknown keys, and writes it from
 * the accessors with null members left out.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import org.jspecify.annotations.Nullable;

/**
 * Boxed Long lets an absent count stay null instead of 0, so {"prompt_tokens":5} builds a Usage
 * whose completionTokens and totalTokens are null, and it is written back as that same single key.
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = Usage.Builder.class)
public record Usage(
    @JsonProperty("prompt_tokens") @Nullable Long promptTokens,
    @JsonProperty("completion_tokens") @Nullable Long completionTokens,
    @JsonProperty("total_tokens") @Nullable Long totalTokens,
    @JsonProperty("prompt_tokens_details") @Nullable PromptTokensDetails promptTokensDetails) {

  public static Builder builder() {
    return new Builder();
  }

  @JsonProperty("prompt_tokens")
  @Nullable
  public Long promptTokens() {
    return promptTokens;
  }

  @JsonProperty("completion_tokens")
  @Nullable
  public Long completionTokens() {
    return completionTokens;
  }

  /**
   * totalTokens is stored as given and never derived: with prompt 5 and completion 7, total stays
   * null unless it is set, and a set value is not checked against 12.
   */
  @JsonProperty("total_tokens")
  @Nullable
  public Long totalTokens() {
    return totalTokens;
  }

  @JsonProperty("prompt_tokens_details")
  @Nullable
  public PromptTokensDetails promptTokensDetails() {
    return promptTokensDetails;
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
  public static final class Builder {
    @JsonProperty("prompt_tokens")
    private @Nullable Long promptTokens;
    @JsonProperty("completion_tokens")
    private @Nullable Long completionTokens;
    @JsonProperty("total_tokens")
    private @Nullable Long totalTokens;
    @JsonProperty("prompt_tokens_details")
    private @Nullable PromptTokensDetails promptTokensDetails;

    @JsonProperty("prompt_tokens")
    public Builder withPromptTokens(@Nullable Long value) {
      this.promptTokens = value;
      return this;
    }

    @JsonProperty("completion_tokens")
    public Builder withCompletionTokens(@Nullable Long value) {
      this.completionTokens = value;
      return this;
    }

    @JsonProperty("total_tokens")
    public Builder withTotalTokens(@Nullable Long value) {
      this.totalTokens = value;
      return this;
    }

    @JsonProperty("prompt_tokens_details")
    public Builder withPromptTokensDetails(@Nullable PromptTokensDetails value) {
      this.promptTokensDetails = value;
      return this;
    }

    /**
     * Can be called again after more setters; each call makes a new record from the current
     * fields.
     */
    public Usage build() {
      return new Usage(promptTokens, completionTokens, totalTokens, promptTokensDetails);
    }
  }
}
