package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * A rerank document — a plain string, a list of strings, or a JSON object.
 *
 * <p>The Java binding holds the wire value as a {@link JsonNode}.
 *
 * <p>Immutable. Use {@link #of(String)}, {@link #of(List)},
 * {@link #ofObject(Object)}, or {@link #fromJson(String)} to construct
 * values.
 */
public final class RerankDocument {
  /** Shared Jackson mapper for static factories that parse JSON. */
  private static final ObjectMapper MAPPER = new ObjectMapper();

  /** Wire representation: a string, an array of strings, or a JSON object. */
  private final JsonNode value;

  /**
   * Construct from a deserialised JSON node.
   *
   * @param value the node
   */
  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  public RerankDocument(final JsonNode value) {
    // There is no null check; a null node is handled by the as* accessors, equals, hashCode and
    // toString.
    this.value = value;
  }

  /**
   * Return the underlying JSON node for serialization.
   *
   * @return the node
   */
  @JsonValue
  public JsonNode value() {
    return value;
  }

  /**
   * Build a string-variant document.
   *
   * @param s the document text
   * @return the wrapped document
   */
  public static RerankDocument of(final String s) {
    return new RerankDocument(JsonNodeFactory.instance.textNode(s));
  }

  /**
   * Build an array-variant document (multiple segments per document).
   *
   * @param items the segments
   * @return the wrapped document
   */
  public static RerankDocument of(final List<String> items) {
    ArrayNode arr = JsonNodeFactory.instance.arrayNode();
    // Segment order is kept as given in items.
    for (String s : items) {
      arr.add(s);
    }
    return new RerankDocument(arr);
  }

  /**
   * Build a document from any Jackson-serializable object.
   *
   * @param o any Jackson-serializable object
   * @return the wrapped document
   */
  public static RerankDocument ofObject(final Object o) {
    // Jackson's valueToTree throws IllegalArgumentException for values it cannot convert; that
    // exception is not wrapped here.
    return new RerankDocument(MAPPER.valueToTree(o));
  }

  /**
   * Parse a document from its on-wire JSON representation.
   *
   * @param json the JSON
   * @return the wrapped document
   * @throws LiterLlmRsException if the string is not valid JSON
   */
  public static RerankDocument fromJson(final String json) throws LiterLlmRsException {
    try {
      return new RerankDocument(MAPPER.readTree(json));
    } catch (Exception e) {
      throw new LiterLlmRsException("Failed to parse RerankDocument from JSON: " + e.getMessage(), e);
    }
  }

  /**
   * Return the document text if this is a plain string.
   *
   * @return text (if the union is a string) or empty
   */
  public Optional<String> asString() {
    return value != null && value.isTextual() ? Optional.of(value.asText()) : Optional.empty();
  }

  /**
   * Return the segments if this is an array document.
   *
   * @return segments (if the union is an array) or empty
   */
  public Optional<List<String>> asList() {
    if (value != null && value.isArray()) {
      ArrayList<String> result = new ArrayList<>(value.size());
      for (JsonNode node : value) {
        // asText on a non-text element yields its text form; for example 5 gives "5" and an object
        // gives "".
        result.add(node.asText());
      }
      return Optional.of(result);
    }
    return Optional.empty();
  }

  /**
   * Return the JSON node if this is an object-variant document.
   *
   * @return the JSON object node (if object variant) or empty
   */
  public Optional<JsonNode> asObject() {
    return value != null && value.isObject() ? Optional.of(value) : Optional.empty();
  }

  @Override
  public boolean equals(final Object o) {
    // Equality is structural over the JSON tree, so two documents built separately from the same
    // text are equal.
    return this == o || (o instanceof RerankDocument other && Objects.equals(value, other.value));
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(value);
  }

  @Override
  public String toString() {
    return value == null ? "null" : value.toString();
  }
}
