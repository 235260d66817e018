/*
 * Holds the model list; Jackson builds it through the nested Builder rather than the record
 * constructor, starting object at "" and data at an empty list, so absent keys don't leave nulls
 * and unknown keys are skipped.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;

/** A list of models; missing fields read as "" and an empty list. */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = ModelsListResponse.Builder.class)
public record ModelsListResponse(
    @JsonProperty("object") String object,
    @JsonProperty("data") List<ModelObject> data) {

  public static Builder builder() {
    return new Builder();
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
  public static final class Builder {
    private String object = "";
    /**
     * List.of() is immutable, so a caller who never sets data gets a list that rejects add; a list
     * passed to withData is stored as given, not copied.
     */
    private List<ModelObject> data = List.of();

    @JsonProperty("object") public Builder withObject(String v) { this.object = v; return this; }
    @JsonProperty("data") public Builder withData(List<ModelObject> v) { this.data = v; return this; }

    /**
     * build can be called again; each call makes a new record from the builder's current fields.
     */
    public ModelsListResponse build() {
      return new ModelsListResponse(object, data);
    }
  }
}
