/*
 * Holds one vector from an embedding answer, which Jackson reads through the builder while
 * skipping unknown keys.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;

/** One embedding vector, at the index of its input. */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = EmbeddingObject.Builder.class)
public record EmbeddingObject(
    @JsonProperty("object") String object,
    @JsonProperty("embedding") List<Double> embedding,
    @JsonProperty("index") int index) {

  public static Builder builder() {
    return new Builder();
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
  public static final class Builder {
    /**
     * Missing keys keep these defaults: an empty object string, an empty vector and index 0, so an
     * entry without index looks like the first input's entry.
     */
    private String object = "";
    private List<Double> embedding = List.of();
    private int index;

    @JsonProperty("object") public Builder withObject(String v) { this.object = v; return this; }
    @JsonProperty("embedding") public Builder withEmbedding(List<Double> v) { this.embedding = v; return this; }
    @JsonProperty("index") public Builder withIndex(int v) { this.index = v; return this; }

    /**
     * build checks nothing and passes the list on exactly as it was set.
     */
    public EmbeddingObject build() {
      return new EmbeddingObject(object, embedding, index);
    }
  }
}
