package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

/**
 * Page dimensions in pixels.
 *
 * <p>Instances are immutable. Use the builder returned by {@link #builder()} to
 * construct new values.
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = PageDimensions.Builder.class)
public record PageDimensions(
    /** Width in pixels. */
    @JsonProperty("width") int width,
    /** Height in pixels. */
    @JsonProperty("height") int height) {

  /** Create a new builder. */
  public static Builder builder() {
    return new Builder();
  }

  /** Width in pixels. */
  @JsonProperty("width")
  public int width() {
    return width;
  }

  /** Height in pixels. */
  @JsonProperty("height")
  public int height() {
    return height;
  }

  /**
   * Builder for {@link PageDimensions}.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
  public static final class Builder {
    /**
     * Primitive ints default to 0, so a payload missing width or height builds with 0 instead of
     * failing.
     */
    private int width;
    private int height;

    @JsonProperty("width")
    public Builder withWidth(final int value) {
      this.width = value;
      return this;
    }

    @JsonProperty("height")
    public Builder withHeight(final int value) {
      this.height = value;
      return this;
    }

    public PageDimensions build() {
      // There is no range check, so zero or negative sizes pass through unchanged.
      return new PageDimensions(width, height);
    }
  }
}
