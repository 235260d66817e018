package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * Request to rerank documents by relevance to a query.
 *
 * <p>Instances are immutable. Use the builder returned by {@link #builder()} to
 * construct new values.
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = RerankRequest.Builder.class)
public record RerankRequest(
    /** Rerank model to use (e.g. "rerank-v1-english"). */
    @JsonProperty("model") String model,
    /** The search query to rank against. */
    @JsonProperty("query") String query,
    /** Documents to rank. */
    @JsonProperty("documents") List<RerankDocument> documents,
    /** Number of most relevant results to return. */
    @JsonProperty("top_n") @Nullable Integer topN,
    /** Whether to return the document text in results. */
    @JsonProperty("return_documents") @Nullable Boolean returnDocuments) {

  /** Create a new builder. */
  public static Builder builder() {
    // Each call returns a new builder, with documents preset to an empty list.
    return new Builder();
  }

  /** Rerank model to use (e.g. "rerank-v1-english"). */
  @JsonProperty("model")
  public String model() {
    return model;
  }

  /** The search query to rank against. */
  @JsonProperty("query")
  public String query() {
    return query;
  }

  /** Documents to rank. */
  @JsonProperty("documents")
  public List<RerankDocument> documents() {
    return documents;
  }

  /** Number of most relevant results to return. */
  @JsonProperty("top_n")
  public @Nullable Integer topN() {
    return topN;
  }

  /** Whether to return the document text in results. */
  @JsonProperty("return_documents")
  public @Nullable Boolean returnDocuments() {
    return returnDocuments;
  }

  /**
   * Builder for {@link RerankRequest}.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
  public static final class Builder {
    /**
     * model and query have no default and stay null when unset or absent from JSON.
     */
    private String model;
    private String query;
    /**
     * This defaults to an empty list so an omitted "documents" key never yields null;
     * withDocuments(null) still can.
     */
    private List<RerankDocument> documents = List.of();
    /**
     * Boxed types keep top_n and return_documents absent, and NON_ABSENT then omits them from the
     * wire.
     */
    @JsonProperty("top_n")
    private @Nullable Integer topN;
    @JsonProperty("return_documents")
    private @Nullable Boolean returnDocuments;

    @JsonProperty("model")
    public Builder withModel(final String value) {
      this.model = value;
      return this;
    }

    @JsonProperty("query")
    public Builder withQuery(final String value) {
      this.query = value;
      return this;
    }

    @JsonProperty("documents")
    public Builder withDocuments(final List<RerankDocument> value) {
      this.documents = value;
      return this;
    }

    @JsonProperty("top_n")
    public Builder withTopN(@Nullable final Integer value) {
      this.topN = value;
      return this;
    }

    @JsonProperty("return_documents")
    public Builder withReturnDocuments(@Nullable final Boolean value) {
      this.returnDocuments = value;
      return this;
    }

    public RerankRequest build() {
      // Argument order must match the record; model and query are both Strings, so a swap compiles
      // silently.
      return new RerankRequest(model, query, documents, topN, returnDocuments);
    }
  }
}
