package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * Response from the rerank endpoint.
 *
 * <p>Instances are immutable. Use the builder returned by {@link #builder()} to
 * construct new values.
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = RerankResponse.Builder.class)
public record RerankResponse(
    /** Provider-assigned response id. */
    @JsonProperty("id") @Nullable String id,
    /** Ranked results. */
    @JsonProperty("results") List<RerankResult> results,
    /** Optional metadata returned by the provider. */
    @JsonProperty("meta") @Nullable Object meta) {

  /** Create a new builder. */
  public static Builder builder() {
    // Each call returns a new builder, with results preset to an empty list.
    return new Builder();
  }

  /** Provider-assigned response id. */
  @JsonProperty("id")
  public @Nullable String id() {
    return id;
  }

  /** Ranked results. */
  @JsonProperty("results")
  public List<RerankResult> results() {
    return results;
  }

  /** Optional metadata returned by the provider. */
  @JsonProperty("meta")
  public @Nullable Object meta() {
    return meta;
  }

  /**
   * Builder for {@link RerankResponse}.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
  public static final class Builder {
    private @Nullable String id;
    /**
     * This defaults to an empty list, so a response without "results" has an empty list rather
     * than null.
     */
    private List<RerankResult> results = List.of();
    /**
     * Typed as Object, so any JSON shape the provider sends for meta is accepted as Jackson's
     * untyped form.
     */
    private @Nullable Object meta;

    @JsonProperty("id")
    public Builder withId(@Nullable final String value) {
      this.id = value;
      return this;
    }

    @JsonProperty("results")
    public Builder withResults(final List<RerankResult> value) {
      this.results = value;
      return this;
    }

    @JsonProperty("meta")
    public Builder withMeta(@Nullable final Object value) {
      this.meta = value;
      return this;
    }

    public RerankResponse build() {
      // Arguments follow the record order: id, results, meta.
      return new RerankResponse(id, results, meta);
    }
  }
}
