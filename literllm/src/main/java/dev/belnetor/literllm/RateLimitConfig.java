package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import org.jspecify.annotations.Nullable;

/**
 * Client-side rate limit configuration.
 *
 * <p>Instances are immutable. Use the builder returned by {@link #builder()} to
 * construct new values.
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = RateLimitConfig.Builder.class)
public record RateLimitConfig(
    /** Requests per minute. */
    @JsonProperty("rpm") @Nullable Integer rpm,
    /** Tokens per minute. */
    @JsonProperty("tpm") @Nullable Long tpm,
    /**
     * Rolling window size in milliseconds. Defaults to 60 000 (one minute) when
     * absent. Set to e.g. 10_000 for a 10-second window.
     */
    @JsonProperty("window") @Nullable Long window) {

  /** Canonical compact constructor — defaults are substituted for unset optional fields. */
  public RateLimitConfig {
    // This runs on every construction path, including build() and JSON binding, so a null window
    // becomes 60000 ms. An explicit 0 or negative value is kept.
    if (window == null) {
      window = 60000L;
    }
  }

  /** Create a new builder. */
  public static Builder builder() {
    return new Builder();
  }

  /** Requests per minute. */
  @JsonProperty("rpm")
  public @Nullable Integer rpm() {
    return rpm;
  }

  /** Tokens per minute. */
  @JsonProperty("tpm")
  public @Nullable Long tpm() {
    return tpm;
  }

  /**
   * Rolling window size in milliseconds. Defaults to 60 000 (one minute) when
   * absent. Set to e.g. 10_000 for a 10-second window.
   */
  @JsonProperty("window")
  public @Nullable Long window() {
    return window;
  }

  /**
   * Builder for {@link RateLimitConfig}.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
  public static final class Builder {
    private @Nullable Integer rpm;
    private @Nullable Long tpm;
    private @Nullable Long window;

    /**
     * The parameter is a primitive int, so this always stores a non-null value. Skip the call to
     * leave rpm null.
     */
    @JsonProperty("rpm")
    public Builder withRpm(@Nullable final int value) {
      this.rpm = value;
      return this;
    }

    /**
     * The primitive long parameter always boxes to non-null. Leave the call out for an absent tpm.
     */
    @JsonProperty("tpm")
    public Builder withTpm(@Nullable final long value) {
      this.tpm = value;
      return this;
    }

    @JsonProperty("window")
    public Builder withWindow(@Nullable final Long value) {
      this.window = value;
      return this;
    }

    public RateLimitConfig build() {
      // A null window here is replaced by the record's compact constructor.
      return new RateLimitConfig(rpm, tpm, window);
    }
  }
}
