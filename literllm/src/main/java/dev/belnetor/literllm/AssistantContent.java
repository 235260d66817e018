/*
 * Keeps assistant message content as an untouched JSON tree. Factories build it from a string, a
 * list of strings, any object or raw JSON text. Typed views each check the node kind and return
 * empty on a mismatch, so callers try the views in turn rather than switch on a tag.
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

/// Wrapper for assistant-side message content.
///
/// Holds a string, an array of plain text strings, or a structured object.
/// Uses {@code @JsonValue}/{@code @JsonCreator(DELEGATING)} so the constructor
/// accepts a raw `JsonNode` and preserves the wire shape exactly.
public final class AssistantContent {
    /**
     * One shared default mapper serves both ofObject and fromJson, and it carries no modules or
     * custom settings.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final JsonNode value;

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public AssistantContent(final JsonNode value) {
        // The value is not null-checked here, so the views, equals, hashCode and toString below
        // each cope with a Java null.
        this.value = value;
    }

    @JsonValue
    public JsonNode value() {
        return value;
    }

    public static AssistantContent of(final String s) {
        return new AssistantContent(JsonNodeFactory.instance.textNode(s));
    }

    public static AssistantContent of(final List<String> items) {
        final ArrayNode arr = JsonNodeFactory.instance.arrayNode();
        for (final String s : items) {
            arr.add(s);
        }
        return new AssistantContent(arr);
    }

    public static AssistantContent ofObject(final Object o) {
        // Converts through the default mapper's bean rules, so an object with a field named text
        // becomes an object node with the key text.
        return new AssistantContent(MAPPER.valueToTree(o));
    }

    public static AssistantContent fromJson(final String json) throws LiterLlmRsException {
        try {
            return new AssistantContent(MAPPER.readTree(json));
        } catch (final Exception e) {
            // Any failure, malformed text included, is rethrown as the library exception with the
            // parser's message appended.
            throw new LiterLlmRsException("Failed to parse AssistantContent from JSON: " + e.getMessage(), e);
        }
    }

    public Optional<String> asString() {
        return value != null && value.isTextual() ? Optional.of(value.asText()) : Optional.empty();
    }

    public Optional<List<String>> asList() {
        if (value == null || !value.isArray()) {
            return Optional.empty();
        }
        final ArrayList<String> result = new ArrayList<>(value.size());
        for (final JsonNode node : value) {
            // Each element is flattened with asText, so a numeric element 3 becomes the string "3"
            // instead of ending the view.
            result.add(node.asText());
        }
        return Optional.of(result);
    }

    public Optional<JsonNode> asObject() {
        return value != null && value.isObject() ? Optional.of(value) : Optional.empty();
    }

    @Override
    public boolean equals(final Object o) {
        return this == o || (o instanceof AssistantContent other && Objects.equals(value, other.value));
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
