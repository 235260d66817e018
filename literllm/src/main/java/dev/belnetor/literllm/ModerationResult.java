/*
 * A single moderation verdict: the overall flagged bit plus nested ModerationCategories and
 * ModerationCategoryScores, each read through its own builder; flagged defaults to false, while
 * categories and categoryScores stay null when the JSON lacks them, so check them before reading
 * single categories.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

/** One moderation verdict: flagged, with the flagged categories and each category's score. */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = ModerationResult.Builder.class)
public record ModerationResult(
    @JsonProperty("flagged") boolean flagged,
    @JsonProperty("categories") ModerationCategories categories,
    @JsonProperty("category_scores") ModerationCategoryScores categoryScores) {

  public static Builder builder() {
    return new Builder();
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
  public static final class Builder {
    /**
     * flagged is read as its own value and nothing here derives it from the category flags, so the
     * two can disagree.
     */
    private boolean flagged;
    private ModerationCategories categories;
    /**
     * The snake_case key "category_scores" differs from the camelCase component name, so every
     * place that names this property must spell it the same way.
     */
    @JsonProperty("category_scores")
    private ModerationCategoryScores categoryScores;

    @JsonProperty("flagged") public Builder withFlagged(boolean v) { this.flagged = v; return this; }
    @JsonProperty("categories") public Builder withCategories(ModerationCategories v) { this.categories = v; return this; }
    @JsonProperty("category_scores") public Builder withCategoryScores(ModerationCategoryScores v) { this.categoryScores = v; return this; }

    public ModerationResult build() {
      return new ModerationResult(flagged, categories, categoryScores);
    }
  }
}
