/*
 * Holds a tool choice as a raw Jackson JsonNode, so one type can carry a string, an array of
 * strings or an arbitrary object. The delegating creator takes the whole JSON value as the node,
 * and @JsonValue writes it back unchanged. The of, ofObject and fromJson factories build the node,
 * and the as-methods read it back by its shape.
 */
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

public final class ToolChoice {
  /**
   * Shared static mapper used only by ofObject and fromJson to turn values and text into trees.
   */
  private static final ObjectMapper MAPPER = new ObjectMapper();

  private final JsonNode value;

  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  public ToolChoice(JsonNode value) {
    this.value = value;
  }

  @JsonValue
  public JsonNode value() {
    return value;
  }

  public static ToolChoice of(String s) {
    return new ToolChoice(JsonNodeFactory.instance.textNode(s));
  }

  public static ToolChoice of(List<String> items) {
    ArrayNode arr = JsonNodeFactory.instance.arrayNode();
    for (var s : items) arr.add(s);
    return new ToolChoice(arr);
  }

  public static ToolChoice ofObject(Object o) {
    return new ToolChoice(MAPPER.valueToTree(o));
  }

  /**
   * Any parse failure, checked or not, is rethrown as LiterLlmRsException with the original as its
   * cause.
   */
  public static ToolChoice fromJson(String json) throws LiterLlmRsException {
    try {
      return new ToolChoice(MAPPER.readTree(json));
    } catch (Exception e) {
      throw new LiterLlmRsException("Failed to parse ToolChoice from JSON: " + e.getMessage(), e);
    }
  }

  public Optional<String> asString() {
    return (value != null && value.isTextual())
        ? Optional.of(value.asText())
        : Optional.empty();
  }

  /**
   * Each element goes through asText, so a number element 3 becomes "3".
   */
  public Optional<List<String>> asList() {
    if (value != null && value.isArray()) {
      var result = new ArrayList<String>(value.size());
      for (var node : value) result.add(node.asText());
      return Optional.of(result);
    }
    return Optional.empty();
  }

  public Optional<JsonNode> asObject() {
    return (value != null && value.isObject()) ? Optional.of(value) : Optional.empty();
  }

  /**
   * Equality is deep JsonNode equality, so of("auto") equals fromJson("\"auto\"").
   */
  @Override
  public boolean equals(Object o) {
    return this == o || o instanceof ToolChoice other && Objects.equals(value, other.value);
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
