/*
 * Holds the result of a delete call, which Jackson reads through the builder while ignoring
 * unknown keys.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

/** Answer to a delete call: the id, its object type and whether it was deleted. */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = DeleteResponse.Builder.class)
public record DeleteResponse(
    @JsonProperty("id") String id,
    @JsonProperty("object") String object,
    @JsonProperty("deleted") boolean deleted) {

  public static Builder builder() {
    return new Builder();
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
  public static final class Builder {
    /**
     * Keys missing from the JSON keep these defaults, so an answer without id or object reads as
     * empty strings, and one without deleted reads as false.
     */
    private String id = "";
    private String object = "";
    private boolean deleted;

    @JsonProperty("id") public Builder withId(String v) { this.id = v; return this; }
    @JsonProperty("object") public Builder withObject(String v) { this.object = v; return this; }
    @JsonProperty("deleted") public Builder withDeleted(boolean v) { this.deleted = v; return this; }

    /**
     * No field is checked; build passes on whatever the setters left.
     */
    public DeleteResponse build() {
      return new DeleteResponse(id, object, deleted);
    }
  }
}
