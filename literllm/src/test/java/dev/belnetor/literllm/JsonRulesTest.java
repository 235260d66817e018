/*
 * Checks the Java side's JSON mapping of chat messages without calling native code. Each "role"
 * value must decode to its own Message variant and re-encode to the same JSON tree. An unknown or
 * missing role, or truncated JSON, must raise LiterLlmRsException with a set message. User and
 * assistant content must accept either a string or a list of typed parts. Decoding goes through
 * JsonUtil.fromJson and re-encoding through a plain Jackson ObjectMapper, so the tests also pin
 * that the two agree.
 */
package dev.belnetor.literllm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** JSON rules that need no native code: message roles, content shapes, parse errors. */
class JsonRulesTest {

    /**
     * A default ObjectMapper; comparing trees from readTree instead of strings makes key order and
     * whitespace irrelevant.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Decodes with JsonUtil and encodes with the plain mapper, then compares both as JSON trees. A
     * field that is dropped, renamed or added on the way fails the test, with the input as the
     * message. The decoded message is returned so callers can check its variant and accessors.
     */
    private static Message roundTrip(String json) throws Exception {
        Message m = JsonUtil.fromJson(json, Message.class);
        assertEquals(MAPPER.readTree(json), MAPPER.readTree(MAPPER.writeValueAsString(m)), json);
        return m;
    }

    @Test
    void everyRoleRoundTripsToItsVariant() throws Exception {
        // Each entry is checked on its own, so the iteration order of Map.of, which is
        // unspecified, does not matter.
        Map<String, Class<? extends Message>> roles = Map.of(
                "{\"role\":\"system\",\"content\":\"be brief\",\"name\":\"ops\"}", Message.System.class,
                "{\"role\":\"user\",\"content\":\"hello\"}", Message.User.class,
                "{\"role\":\"assistant\",\"tool_calls\":[{\"id\":\"c1\",\"type\":\"function\","
                        + "\"function\":{\"name\":\"f\",\"arguments\":\"{}\"}}]}", Message.Assistant.class,
                "{\"role\":\"tool\",\"content\":\"42\",\"tool_call_id\":\"c1\"}", Message.Tool.class,
                "{\"role\":\"developer\",\"content\":\"use JSON\"}", Message.Developer.class,
                "{\"role\":\"function\",\"content\":\"ok\",\"name\":\"f\"}", Message.Function.class);
        for (var e : roles.entrySet()) {
            // The input JSON is the failure message, so a failing role shows which entry broke.
            assertInstanceOf(e.getValue(), roundTrip(e.getKey()), e.getKey());
        }
        // A tool-call reply often carries "content": null; it reads, and is left out when written.
        Message assistant = JsonUtil.fromJson("{\"role\":\"assistant\",\"content\":null,\"tool_calls\":"
                + "[{\"id\":\"c1\",\"type\":\"function\",\"function\":{\"name\":\"f\",\"arguments\":\"{}\"}}]}",
                Message.class);
        // The nested tool call, including its function name, has to survive decoding even when
        // "content" is null.
        assertEquals("f", assistant.assistant().toolCalls().get(0).function().name());
        assertFalse(MAPPER.readTree(MAPPER.writeValueAsString(assistant)).has("content"));
        // The snake_case key "tool_call_id" must map to the toolCallId accessor as well as
        // round-trip.
        assertEquals("c1", roundTrip("{\"role\":\"tool\",\"content\":\"42\",\"tool_call_id\":\"c1\"}").tool().toolCallId());
    }

    @Test
    void unknownOrMissingRoleIsRejected() {
        // The rejected role value is echoed in the message, here "robot".
        var unknown = assertThrows(LiterLlmRsException.class,
                () -> JsonUtil.fromJson("{\"role\":\"robot\",\"content\":\"x\"}", Message.class));
        assertTrue(unknown.getMessage().contains("Unknown Message discriminator: robot"), unknown.getMessage());
        // An object with no "role" at all fails with its own message, separate from the
        // unknown-value case.
        var missing = assertThrows(LiterLlmRsException.class,
                () -> JsonUtil.fromJson("{\"content\":\"x\"}", Message.class));
        assertTrue(missing.getMessage().contains("Missing discriminator field: role"), missing.getMessage());
    }

    @Test
    void contentIsPlainTextOrParts() throws Exception {
        UserContent text = roundTrip("{\"role\":\"user\",\"content\":\"hi\"}").user().content();
        assertEquals("hi", text.asString().orElseThrow());
        // String content exposes only asString: asObject is empty and the raw value is not an
        // array.
        assertTrue(text.asObject().isEmpty() && !text.value().isArray());

        UserContent parts = roundTrip("{\"role\":\"user\",\"content\":[{\"type\":\"text\",\"text\":\"look\"},"
                + "{\"type\":\"image_url\",\"image_url\":{\"url\":\"https://x/y.png\",\"detail\":\"high\"}}]}")
                .user().content();
        assertTrue(parts.asString().isEmpty());
        // Part lists stay a raw JSON value on UserContent, so they are typed here by converting
        // with the plain mapper; each part's "type" picks ContentPart.Text or
        // ContentPart.ImageUrl, and "high" maps to ImageDetail.High.
        List<ContentPart> read = MAPPER.convertValue(parts.value(), new TypeReference<List<ContentPart>>() { });
        assertEquals(new ContentPart.Text("look"), read.get(0));
        assertEquals(new ContentPart.ImageUrl(new ImageUrl("https://x/y.png", ImageDetail.High)), read.get(1));

        AssistantContent reply = roundTrip("{\"role\":\"assistant\",\"content\":\"sure\"}").assistant().content();
        assertEquals("sure", reply.asString().orElseThrow());
        // Assistant parts have their own type, AssistantPart, which adds a "refusal" variant not
        // used for user content.
        AssistantContent replyParts = roundTrip("{\"role\":\"assistant\",\"content\":[{\"type\":\"text\",\"text\":\"a\"},"
                + "{\"type\":\"refusal\",\"refusal\":\"no\"}]}").assistant().content();
        assertTrue(replyParts.asString().isEmpty());
        assertEquals(List.of(new AssistantPart.Text("a"), new AssistantPart.Refusal("no")),
                MAPPER.convertValue(replyParts.value(), new TypeReference<List<AssistantPart>>() { }));
    }

    @Test
    void malformedJsonIsLiterLlmRsException() {
        // The input stops right after "content":, so Jackson fails mid-parse.
        var e = assertThrows(LiterLlmRsException.class,
                () -> JsonUtil.fromJson("{\"role\":\"user\",\"content\":", Message.class));
        // The wrapper prefixes its message with the target type's name and keeps Jackson's
        // exception as the cause.
        assertTrue(e.getMessage().startsWith("Failed to parse Message from JSON"), e.getMessage());
        assertInstanceOf(com.fasterxml.jackson.core.JsonProcessingException.class, e.getCause());
    }
}
