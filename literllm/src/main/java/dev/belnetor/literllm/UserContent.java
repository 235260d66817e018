/*
 * Holds the content value as a raw Jackson tree, so one type can carry a string, an array of
 * strings or any structured value. Jackson reads and writes the tree unchanged through the
 * delegating creator and the value accessor. The factories build each shape, and each as-method
 * checks the node type before unwrapping.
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

/**
 * The {@code content} field: text, a list of text strings, or a structured
 * value. Modelled as a delegating-JSON wrapper around {@link JsonNode}.
 */
public final class UserContent {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final JsonNode value;

    /**
     * Delegating mode hands the whole JSON value, whatever its shape, to this constructor instead
     * of matching properties; a null argument is accepted, and the accessors below then report no
     * content.
     */
    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public UserContent(JsonNode value) {
        this.value = value;
    }

    /**
     * Serialises the wrapper as the bare node, so no extra object layer appears in the JSON.
     */
    @JsonValue
    public JsonNode value() {
        return value;
    }

    public static UserContent of(String s) {
        return new UserContent(JsonNodeFactory.instance.textNode(s));
    }

    public static UserContent of(List<String> items) {
        ArrayNode arr = JsonNodeFactory.instance.arrayNode();
        // Elements are copied in list order; a null list throws here.
        for (String s : items) {
            arr.add(s);
        }
        return new UserContent(arr);
    }

    public static UserContent ofObject(Object o) {
        // Converts any bean, map or collection with the mapper's own rules, and the result need
        // not be an object node: passing a String yields a text node.
        return new UserContent(MAPPER.valueToTree(o));
    }

    public static UserContent fromJson(String json) throws LiterLlmRsException {
        try {
            return new UserContent(MAPPER.readTree(json));
        } catch (Exception e) {
            throw new LiterLlmRsException(
                    "Failed to parse UserContent from JSON: " + e.getMessage(), e);
        }
    }

    public Optional<String> asString() {
        return value != null && value.isTextual()
                ? Optional.of(value.asText())
                : Optional.empty();
    }

    public Optional<List<String>> asList() {
        if (value != null && value.isArray()) {
            List<String> result = new ArrayList<>(value.size());
            for (JsonNode node : value) {
                // Non-text elements are converted with asText rather than rejected, so a mixed
                // array such as [1, "a"] gives ["1", "a"].
                result.add(node.asText());
            }
            return Optional.of(result);
        }
        return Optional.empty();
    }

    public Optional<JsonNode> asObject() {
        return value != null && value.isObject() ? Optional.of(value) : Optional.empty();
    }

    @Override
    public boolean equals(Object o) {
        // Compares the trees structurally, so two instances parsed from the same JSON are equal,
        // and two null-valued wrappers are equal too.
        return this == o || (o instanceof UserContent other && Objects.equals(value, other.value));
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
