/*
 * Holds one OCR page read through the Builder: index starts at 0 and markdown at "", so a page
 * missing those keys reads as index 0 with empty text, while dimensions stays null when absent and
 * NON_ABSENT leaves it out when written.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import org.jspecify.annotations.Nullable;

/** One page of an OCR answer: its index, its text as markdown and, when known, its size. */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = OcrPage.Builder.class)
public record OcrPage(
    @JsonProperty("index") int index,
    @JsonProperty("markdown") String markdown,
    @JsonProperty("dimensions") @Nullable PageDimensions dimensions) {

  public static Builder builder() {
    return new Builder();
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
  public static final class Builder {
    /**
     * An absent index can't be told apart from page 0, so two pages that both lack the key would
     * both report index 0.
     */
    private int index;
    private String markdown = "";
    private @Nullable PageDimensions dimensions;

    @JsonProperty("index") public Builder withIndex(int v) { this.index = v; return this; }
    @JsonProperty("markdown") public Builder withMarkdown(String v) { this.markdown = v; return this; }
    @JsonProperty("dimensions") public Builder withDimensions(@Nullable PageDimensions v) { this.dimensions = v; return this; }

    public OcrPage build() {
      return new OcrPage(index, markdown, dimensions);
    }
  }
}
