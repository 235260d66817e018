/*
 * Holds the moderation answer: its id, the model that ran, and the results for each input, read
 * through the Builder. Only results has a default, an empty list. If the JSON lacks id or model,
 * the record holds null for them, and NON_ABSENT leaves them out when the record is written back.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;

/** Answer of /moderations: one result per input, in input order. */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = ModerationResponse.Builder.class)
public record ModerationResponse(
    @JsonProperty("id") String id,
    @JsonProperty("model") String model,
    @JsonProperty("results") List<ModerationResult> results) {

  public static Builder builder() {
    return new Builder();
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
  public static final class Builder {
    private String id;
    private String model;
    private List<ModerationResult> results = List.of();

    @JsonProperty("id") public Builder withId(String v) { this.id = v; return this; }
    @JsonProperty("model") public Builder withModel(String v) { this.model = v; return this; }
    /**
     * If the JSON has an explicit null here, it replaces the empty-list default.
     */
    @JsonProperty("results") public Builder withResults(List<ModerationResult> v) { this.results = v; return this; }

    public ModerationResponse build() {
      return new ModerationResponse(id, model, results);
    }
  }
}
