/*
 * Stores a stop value as a raw JsonNode, so one type carries either a string or an array without a
 * tag. Jackson reads any JSON into it through the delegating constructor and writes the node back
 * unchanged via value(). The of factories build text or array nodes directly, while ofObject and
 * fromJson go through a shared mapper. The as-methods test the node's kind and return empty when
 * it does not match.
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
 * Untagged stop-sequence value: a JSON string or a JSON array of strings.
 *
 * <p>This class models the value as a generic {@link JsonNode}. Callers that want a typed
 * accessor can call {@link #asString()} or {@link #asList()}.
 */
public final class StopSequence {
    /**
     * Shared by ofObject and fromJson. It is not reconfigured here, which meets Jackson's rule for
     * using one configured mapper across threads.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final JsonNode value;

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public StopSequence(JsonNode value) {
        this.value = value;
    }

    @JsonValue
    public JsonNode value() {
        return value;
    }

    public static StopSequence of(String s) {
        return new StopSequence(JsonNodeFactory.instance.textNode(s));
    }

    public static StopSequence of(List<String> items) {
        ArrayNode arr = JsonNodeFactory.instance.arrayNode();
        for (String s : items) {
            arr.add(s);
        }
        return new StopSequence(arr);
    }

    /** Wrap a Jackson-serializable object as a JSON node. */
    public static StopSequence ofObject(Object o) {
        return new StopSequence(MAPPER.valueToTree(o));
    }

    /** Deserialize a JSON string into a {@code StopSequence}. */
    public static StopSequence fromJson(String json) throws LiterLlmRsException {
        try {
            return new StopSequence(MAPPER.readTree(json));
        } catch (Exception e) {
            // Any failure, including malformed JSON, is rethrown as LiterLlmRsException with the
            // parser message attached.
            throw new LiterLlmRsException("Failed to parse StopSequence from JSON: " + e.getMessage(), e);
        }
    }

    public Optional<String> asString() {
        return value != null && value.isTextual() ? Optional.of(value.asText()) : Optional.empty();
    }

    public Optional<List<String>> asList() {
        if (value != null && value.isArray()) {
            ArrayList<String> result = new ArrayList<>(value.size());
            for (JsonNode node : value) {
                // asText on a non-text element returns its text form, so mixed arrays do not fail.
                // For example, the number 5 becomes "5" and a nested object becomes an empty
                // string.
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
        // Equality and hash follow the node, so two values built differently but holding the same
        // JSON compare equal.
        return (this == o) || (o instanceof StopSequence other && Objects.equals(value, other.value));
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
