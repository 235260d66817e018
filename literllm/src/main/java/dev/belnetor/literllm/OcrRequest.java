package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * Request to the OCR endpoint.
 *
 * <p>Instances are immutable. Use the builder returned by {@link #builder()} to
 * construct new values.
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = OcrRequest.Builder.class)
public record OcrRequest(
    /** OCR model to use. */
    @JsonProperty("model") String model,
    /** Document to process. */
    @JsonProperty("document") OcrDocument document,
    /** Optional page numbers to process. */
    @JsonProperty("pages") @Nullable List<Integer> pages,
    /** Whether to return base64-encoded images. */
    @JsonProperty("include_image_base64") @Nullable Boolean includeImageBase64) {

  /** Create a new builder. */
  public static Builder builder() {
    // Each call returns a new, independent builder, so one builder per request avoids leaking
    // fields between requests.
    return new Builder();
  }

  /** OCR model to use. */
  @JsonProperty("model")
  public String model() {
    return model;
  }

  /** Document to process. */
  @JsonProperty("document")
  public OcrDocument document() {
    return document;
  }

  /** Optional page numbers to process. */
  @JsonProperty("pages")
  public @Nullable List<Integer> pages() {
    return pages;
  }

  /** Whether to return base64-encoded images. */
  @JsonProperty("include_image_base64")
  public @Nullable Boolean includeImageBase64() {
    return includeImageBase64;
  }

  /**
   * Builder for {@link OcrRequest}.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
  public static final class Builder {
    /**
     * These fields start as null and build() does not check them, so a request built without
     * withModel or withDocument carries null model or document.
     */
    private String model;
    private OcrDocument document;
    private @Nullable List<Integer> pages;

    /**
     * The snake_case name on the field as well as the setter lets Jackson bind the key
     * "include_image_base64" here.
     */
    @JsonProperty("include_image_base64")
    private @Nullable Boolean includeImageBase64;

    @JsonProperty("model")
    public Builder withModel(final String value) {
      this.model = value;
      return this;
    }

    @JsonProperty("document")
    public Builder withDocument(final OcrDocument value) {
      this.document = value;
      return this;
    }

    @JsonProperty("pages")
    public Builder withPages(@Nullable final List<Integer> value) {
      this.pages = value;
      return this;
    }

    @JsonProperty("include_image_base64")
    public Builder withIncludeImageBase64(@Nullable final Boolean value) {
      this.includeImageBase64 = value;
      return this;
    }

    /**
     * The pages list reference is stored as given, so the caller's later changes to that list show
     * in the built request.
     */
    public OcrRequest build() {
      return new OcrRequest(model, document, pages, includeImageBase64);
    }
  }
}
