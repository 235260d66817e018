/*
 * Holds one flag per moderation category, and the JSON names with slashes and hyphens, such as
 * "self-harm/intent", map to camelCase components. Jackson reads it through the Builder, whose
 * primitive boolean fields start false, so a category the provider leaves out reads as not flagged
 * instead of failing, and an unknown category is ignored. On output NON_ABSENT has no effect on
 * primitives, so every category, false ones included, is written.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

/** Whether each moderation category was flagged; a category missing from the JSON reads as false. */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = ModerationCategories.Builder.class)
public record ModerationCategories(
    @JsonProperty("sexual") boolean sexual,
    @JsonProperty("hate") boolean hate,
    @JsonProperty("harassment") boolean harassment,
    @JsonProperty("self-harm") boolean selfHarm,
    @JsonProperty("sexual/minors") boolean sexualMinors,
    @JsonProperty("hate/threatening") boolean hateThreatening,
    @JsonProperty("violence/graphic") boolean violenceGraphic,
    @JsonProperty("self-harm/intent") boolean selfHarmIntent,
    @JsonProperty("self-harm/instructions") boolean selfHarmInstructions,
    @JsonProperty("harassment/threatening") boolean harassmentThreatening,
    @JsonProperty("violence") boolean violence) {

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The ignoreUnknown setting has to sit on the builder, since the builder and not the record
   * receives the JSON properties; withPrefix links each with* method to its property.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
  public static final class Builder {
    /**
     * Primitive defaults are why a missing category reads as false; with Boolean fields an absent
     * category would stay null and then fail on unboxing when build passes it to the record.
     */
    private boolean sexual;
    private boolean hate;
    private boolean harassment;
    private boolean selfHarm;
    private boolean sexualMinors;
    private boolean hateThreatening;
    private boolean violenceGraphic;
    private boolean selfHarmIntent;
    private boolean selfHarmInstructions;
    private boolean harassmentThreatening;
    private boolean violence;

    @JsonProperty("sexual") public Builder withSexual(boolean v) { this.sexual = v; return this; }
    @JsonProperty("hate") public Builder withHate(boolean v) { this.hate = v; return this; }
    @JsonProperty("harassment") public Builder withHarassment(boolean v) { this.harassment = v; return this; }
    /**
     * This key must match the record component's annotation exactly, hyphen included, or reading
     * and writing would use different names.
     */
    @JsonProperty("self-harm") public Builder withSelfHarm(boolean v) { this.selfHarm = v; return this; }
    @JsonProperty("sexual/minors") public Builder withSexualMinors(boolean v) { this.sexualMinors = v; return this; }
    @JsonProperty("hate/threatening") public Builder withHateThreatening(boolean v) { this.hateThreatening = v; return this; }
    @JsonProperty("violence/graphic") public Builder withViolenceGraphic(boolean v) { this.violenceGraphic = v; return this; }
    @JsonProperty("self-harm/intent") public Builder withSelfHarmIntent(boolean v) { this.selfHarmIntent = v; return this; }
    @JsonProperty("self-harm/instructions") public Builder withSelfHarmInstructions(boolean v) { this.selfHarmInstructions = v; return this; }
    @JsonProperty("harassment/threatening") public Builder withHarassmentThreatening(boolean v) { this.harassmentThreatening = v; return this; }
    @JsonProperty("violence") public Builder withViolence(boolean v) { this.violence = v; return this; }

    public ModerationCategories build() {
      // Arguments go by position in the record's component order; all eleven are booleans, so
      // swapping two here would still compile and silently swap the categories.
      return new ModerationCategories(sexual, hate, harassment, selfHarm, sexualMinors, hateThreatening, violenceGraphic, selfHarmIntent, selfHarmInstructions, harassmentThreatening, violence);
    }
  }
}
