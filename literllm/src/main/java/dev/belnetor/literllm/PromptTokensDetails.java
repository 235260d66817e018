package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import org.jspecify.annotations.Nullable;

/**
 * Break-down of prompt token usage.
 *
 * <p>Instances are immutable. Use the builder returned by {@link #builder()} to
 * construct new values.
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = PromptTokensDetails.Builder.class)
public record PromptTokensDetails(
    /** Number of tokens read from the cache. */
    @JsonProperty("cached_tokens") @Nullable Long cachedTokens,
    /** Number of audio input tokens. */
    @JsonProperty("audio_tokens") @Nullable Long audioTokens) {

  /** Create a new builder. */
  public static Builder builder() {
    return new Builder();
  }

  /** Number of tokens read from the cache. */
  @JsonProperty("cached_tokens")
  public @Nullable Long cachedTokens() {
    return cachedTokens;
  }

  /** Number of audio input tokens. */
  @JsonProperty("audio_tokens")
  public @Nullable Long audioTokens() {
    return audioTokens;
  }

  /**
   * Builder for {@link PromptTokensDetails}.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
  public static final class Builder {
    /**
     * Boxed Long keeps an absent count as null, distinct from a reported 0. NON_ABSENT then leaves
     * the key out when writing.
     */
    @JsonProperty("cached_tokens")
    private @Nullable Long cachedTokens;
    /**
     * The field-level name binds the snake_case "audio_tokens" key to this field.
     */
    @JsonProperty("audio_tokens")
    private @Nullable Long audioTokens;

    @JsonProperty("cached_tokens")
    public Builder withCachedTokens(@Nullable final Long value) {
      this.cachedTokens = value;
      return this;
    }

    @JsonProperty("audio_tokens")
    public Builder withAudioTokens(@Nullable final Long value) {
      this.audioTokens = value;
      return this;
    }

    public PromptTokensDetails build() {
      // Both values are passed through as given, with no default and no check for negative counts.
      return new PromptTokensDetails(cachedTokens, audioTokens);
    }
  }
}
