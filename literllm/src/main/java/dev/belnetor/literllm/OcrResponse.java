package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * Response from the OCR endpoint.
 *
 * <p>Instances are immutable. Use the builder returned by {@link #builder()} to
 * construct new values.
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = OcrResponse.Builder.class)
public record OcrResponse(
    /** Extracted pages. */
    @JsonProperty("pages") List<OcrPage> pages,
    /** Model used. */
    @JsonProperty("model") String model,
    /** Usage information. */
    @JsonProperty("usage") @Nullable Usage usage) {

  /** Create a new builder. */
  public static Builder builder() {
    // Each call returns a new builder, with pages already preset to an empty list.
    return new Builder();
  }

  /** Extracted pages. */
  @JsonProperty("pages")
  public List<OcrPage> pages() {
    return pages;
  }

  /** Model used. */
  @JsonProperty("model")
  public String model() {
    return model;
  }

  /** Usage information. */
  @JsonProperty("usage")
  public @Nullable Usage usage() {
    return usage;
  }

  /**
   * Builder for {@link OcrResponse}.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
  public static final class Builder {
    /**
     * This defaults to an empty list, so JSON without "pages" gives an empty list rather than
     * null. An explicit withPages(null) still overrides it.
     */
    private List<OcrPage> pages = List.of();
    /**
     * This has no default and stays null when the payload omits "model".
     */
    private String model;
    private @Nullable Usage usage;

    @JsonProperty("pages")
    public Builder withPages(final List<OcrPage> value) {
      this.pages = value;
      return this;
    }

    @JsonProperty("model")
    public Builder withModel(final String value) {
      this.model = value;
      return this;
    }

    @JsonProperty("usage")
    public Builder withUsage(@Nullable final Usage value) {
      this.usage = value;
      return this;
    }

    public OcrResponse build() {
      // Arguments must follow the record component order: pages, model, usage.
      return new OcrResponse(pages, model, usage);
    }
  }
}
