package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

/**
 * Declarative capability flags for a provider.
 *
 * <p>Instances are immutable. Use the builder returned by {@link #builder()} to
 * construct new values.
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = ProviderCapabilities.Builder.class)
public record ProviderCapabilities(
    /** Whether the provider accepts image / multi-modal input. */
    @JsonProperty("vision") boolean vision,
    /** Whether the provider exposes a reasoning model / reasoning-effort channel. */
    @JsonProperty("reasoning") boolean reasoning,
    /** Whether the provider supports JSON-schema-enforced structured output. */
    @JsonProperty("structured_output") boolean structuredOutput,
    /** Whether the provider supports tool / function calling. */
    @JsonProperty("function_calling") boolean functionCalling,
    /** Whether the provider accepts audio input. */
    @JsonProperty("audio_in") boolean audioIn,
    /** Whether the provider can emit audio output. */
    @JsonProperty("audio_out") boolean audioOut,
    /** Whether the provider accepts video input. */
    @JsonProperty("video_in") boolean videoIn) {

  /** Create a new builder. */
  public static Builder builder() {
    return new Builder();
  }

  /** Whether the provider accepts image / multi-modal input. */
  @JsonProperty("vision")
  public boolean vision() {
    return vision;
  }

  /** Whether the provider exposes a reasoning model / reasoning-effort channel. */
  @JsonProperty("reasoning")
  public boolean reasoning() {
    return reasoning;
  }

  /** Whether the provider supports JSON-schema-enforced structured output. */
  @JsonProperty("structured_output")
  public boolean structuredOutput() {
    return structuredOutput;
  }

  /** Whether the provider supports tool / function calling. */
  @JsonProperty("function_calling")
  public boolean functionCalling() {
    return functionCalling;
  }

  /** Whether the provider accepts audio input. */
  @JsonProperty("audio_in")
  public boolean audioIn() {
    return audioIn;
  }

  /** Whether the provider can emit audio output. */
  @JsonProperty("audio_out")
  public boolean audioOut() {
    return audioOut;
  }

  /** Whether the provider accepts video input. */
  @JsonProperty("video_in")
  public boolean videoIn() {
    return videoIn;
  }

  /**
   * Builder for {@link ProviderCapabilities}.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
  public static final class Builder {
    /**
     * Primitive booleans default to false, so any capability flag missing from the JSON reads as
     * unsupported.
     */
    private boolean vision;
    private boolean reasoning;

    /**
     * Field-level names map the snake_case keys to these camelCase fields.
     */
    @JsonProperty("structured_output")
    private boolean structuredOutput;

    @JsonProperty("function_calling")
    private boolean functionCalling;

    @JsonProperty("audio_in")
    private boolean audioIn;

    @JsonProperty("audio_out")
    private boolean audioOut;

    /**
     * NON_ABSENT never drops primitive false values, so all seven keys are always written.
     */
    @JsonProperty("video_in")
    private boolean videoIn;

    @JsonProperty("vision")
    public Builder withVision(final boolean value) {
      this.vision = value;
      return this;
    }

    @JsonProperty("reasoning")
    public Builder withReasoning(final boolean value) {
      this.reasoning = value;
      return this;
    }

    @JsonProperty("structured_output")
    public Builder withStructuredOutput(final boolean value) {
      this.structuredOutput = value;
      return this;
    }

    @JsonProperty("function_calling")
    public Builder withFunctionCalling(final boolean value) {
      this.functionCalling = value;
      return this;
    }

    @JsonProperty("audio_in")
    public Builder withAudioIn(final boolean value) {
      this.audioIn = value;
      return this;
    }

    @JsonProperty("audio_out")
    public Builder withAudioOut(final boolean value) {
      this.audioOut = value;
      return this;
    }

    @JsonProperty("video_in")
    public Builder withVideoIn(final boolean value) {
      this.videoIn = value;
      return this;
    }

    public ProviderCapabilities build() {
      // Arguments must follow the record component order. All seven are booleans, so swapping two
      // still compiles and silently changes meaning.
      return new ProviderCapabilities(vision, reasoning, structuredOutput, functionCalling, audioIn, audioOut, videoIn);
    }
  }
}
