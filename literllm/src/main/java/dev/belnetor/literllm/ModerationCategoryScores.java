/*
 * Holds one score per moderation category, under the same JSON keys as ModerationCategories, so a
 * result's flags and scores match key for key. Reading goes through the Builder, whose primitive
 * doubles start at 0.0, so a category that is absent from the JSON gets a score of 0.0, and
 * unknown keys are dropped. No range is checked: any double in the JSON is kept as given.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

/** Each moderation category's score; a category missing from the JSON reads as 0. */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = ModerationCategoryScores.Builder.class)
public record ModerationCategoryScores(
    @JsonProperty("sexual") double sexual,
    @JsonProperty("hate") double hate,
    @JsonProperty("harassment") double harassment,
    @JsonProperty("self-harm") double selfHarm,
    @JsonProperty("sexual/minors") double sexualMinors,
    @JsonProperty("hate/threatening") double hateThreatening,
    @JsonProperty("violence/graphic") double violenceGraphic,
    @JsonProperty("self-harm/intent") double selfHarmIntent,
    @JsonProperty("self-harm/instructions") double selfHarmInstructions,
    @JsonProperty("harassment/threatening") double harassmentThreatening,
    @JsonProperty("violence") double violence) {

  public static Builder builder() {
    return new Builder();
  }

  /**
   * For each JSON key Jackson calls the matching with* method and finally build; a key with no
   * matching method is skipped instead of raising an error.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
  public static final class Builder {
    /**
     * A 0.0 default can't be told apart from a real zero score, so the record can't show that a
     * category was absent from the response.
     */
    private double sexual;
    private double hate;
    private double harassment;
    private double selfHarm;
    private double sexualMinors;
    private double hateThreatening;
    private double violenceGraphic;
    private double selfHarmIntent;
    private double selfHarmInstructions;
    private double harassmentThreatening;
    private double violence;

    @JsonProperty("sexual") public Builder withSexual(double v) { this.sexual = v; return this; }
    @JsonProperty("hate") public Builder withHate(double v) { this.hate = v; return this; }
    @JsonProperty("harassment") public Builder withHarassment(double v) { this.harassment = v; return this; }
    @JsonProperty("self-harm") public Builder withSelfHarm(double v) { this.selfHarm = v; return this; }
    @JsonProperty("sexual/minors") public Builder withSexualMinors(double v) { this.sexualMinors = v; return this; }
    @JsonProperty("hate/threatening") public Builder withHateThreatening(double v) { this.hateThreatening = v; return this; }
    @JsonProperty("violence/graphic") public Builder withViolenceGraphic(double v) { this.violenceGraphic = v; return this; }
    @JsonProperty("self-harm/intent") public Builder withSelfHarmIntent(double v) { this.selfHarmIntent = v; return this; }
    @JsonProperty("self-harm/instructions") public Builder withSelfHarmInstructions(double v) { this.selfHarmInstructions = v; return this; }
    @JsonProperty("harassment/threatening") public Builder withHarassmentThreatening(double v) { this.harassmentThreatening = v; return this; }
    @JsonProperty("violence") public Builder withViolence(double v) { this.violence = v; return this; }

    public ModerationCategoryScores build() {
      // Eleven doubles are passed by position; their order must follow the record header, or
      // scores land on the wrong categories with no compile error.
      return new ModerationCategoryScores(sexual, hate, harassment, selfHarm, sexualMinors, hateThreatening, violenceGraphic, selfHarmIntent, selfHarmInstructions, harassmentThreatening, violence);
    }
  }
}
