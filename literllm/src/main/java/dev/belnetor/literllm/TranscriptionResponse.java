/*
 * Immutable transcription result: required text plus an optional language, duration and list of
 * segments. Jackson reads it through Builder, skipping unknown keys, and writes it from the
 * accessors with null members left out, so a text-only result is written as just {"text":...}.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;

import org.jspecify.annotations.Nullable;

@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = TranscriptionResponse.Builder.class)
public record TranscriptionResponse(
    @JsonProperty("text") String text,
    @JsonProperty("language") @Nullable String language,
    @JsonProperty("duration") @Nullable Double duration,
    @JsonProperty("segments") @Nullable List<TranscriptionSegment> segments) {

  public static Builder builder() {
    return new Builder();
  }

  @JsonProperty("text")
  public String text() {
    return text;
  }

  @JsonProperty("language")
  @Nullable
  public String language() {
    return language;
  }

  /**
   * Boxed Double, so a missing duration reads as null rather than 0.0 and is omitted again when
   * written.
   */
  @JsonProperty("duration")
  @Nullable
  public Double duration() {
    return duration;
  }

  /**
   * segments is stored as given, not copied; nothing checks that segment texts add up to text or
   * that the list is ordered.
   */
  @JsonProperty("segments")
  @Nullable
  public List<TranscriptionSegment> segments() {
    return segments;
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
  public static final class Builder {
    private String text;
    private @Nullable String language;
    private @Nullable Double duration;
    private @Nullable List<TranscriptionSegment> segments;

    @JsonProperty("text")
    public Builder withText(String value) {
      this.text = value;
      return this;
    }

    @JsonProperty("language")
    public Builder withLanguage(@Nullable String value) {
      this.language = value;
      return this;
    }

    @JsonProperty("duration")
    public Builder withDuration(@Nullable Double value) {
      this.duration = value;
      return this;
    }

    @JsonProperty("segments")
    public Builder withSegments(@Nullable List<TranscriptionSegment> value) {
      this.segments = value;
      return this;
    }

    /**
     * Fields are passed on unchecked, so the caller must set text or the record holds null there.
     */
    public TranscriptionResponse build() {
      return new TranscriptionResponse(text, language, duration, segments);
    }
  }
}
