/*
 * Immutable timed piece of a transcription with an int id, start and end times, and text; Jackson
 * reads it through Builder and writes it from the accessors.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

/**
 * id, start and end are primitives, so NON_ABSENT never omits them; only a null text is dropped.
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = TranscriptionSegment.Builder.class)
public record TranscriptionSegment(
    @JsonProperty("id") int id,
    @JsonProperty("start") double start,
    @JsonProperty("end") double end,
    @JsonProperty("text") String text) {

  public static Builder builder() {
    return new Builder();
  }

  @JsonProperty("id")
  public int id() {
    return id;
  }

  @JsonProperty("start")
  public double start() {
    return start;
  }

  @JsonProperty("end")
  public double end() {
    return end;
  }

  @JsonProperty("text")
  public String text() {
    return text;
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
  public static final class Builder {
    /**
     * Missing keys leave primitives at 0 or 0.0, so a segment read without start and end spans 0.0
     * to 0.0.
     */
    private int id;
    private double start;
    private double end;
    private String text;

    @JsonProperty("id")
    public Builder withId(int value) {
      this.id = value;
      return this;
    }

    @JsonProperty("start")
    public Builder withStart(double value) {
      this.start = value;
      return this;
    }

    /**
     * No check ties end to start; a value below start is stored as given.
     */
    @JsonProperty("end")
    public Builder withEnd(double value) {
      this.end = value;
      return this;
    }

    @JsonProperty("text")
    public Builder withText(String value) {
      this.text = value;
      return this;
    }

    public TranscriptionSegment build() {
      return new TranscriptionSegment(id, start, end, text);
    }
  }
}
