/*
 * Describes an embedding request. The builder gives Jackson a way to read it and gives callers a
 * fluent way to build it, and a null dimensions value is left out of the written JSON.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;

import org.jspecify.annotations.Nullable;

/** Request body of /embeddings: one vector is asked for each input text. */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = EmbeddingRequest.Builder.class)
public record EmbeddingRequest(
    @JsonProperty("model") String model,
    @JsonProperty("input") List<String> input,
    @JsonProperty("dimensions") @Nullable Integer dimensions) {

  public static Builder builder() {
    return new Builder();
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
  public static final class Builder {
    /**
     * model has no default, so a request built without withModel carries a null model.
     */
    private String model;
    /**
     * input starts as an empty list, so a request whose input is never set asks for no vectors.
     */
    private List<String> input = List.of();
    private @Nullable Integer dimensions;

    @JsonProperty("model") public Builder withModel(String v) { this.model = v; return this; }
    @JsonProperty("input") public Builder withInput(List<String> v) { this.input = v; return this; }
    @JsonProperty("dimensions") public Builder withDimensions(@Nullable Integer v) { this.dimensions = v; return this; }

    public EmbeddingRequest build() {
      return new EmbeddingRequest(model, input, dimensions);
    }
  }
}
